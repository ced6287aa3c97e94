/*
 * Retrofit callback that copies a wallet balance into shared Compose state only when the call
 * succeeds with body code 200 and non-null data.
 */
package com.eldetor.app

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.WalletBalanceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReplicaAccountDetailCallback(
    private val walletBalance: androidx.compose.runtime.MutableState<WalletBalanceResponse?>
) : Callback<ApiResponse<WalletBalanceResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<WalletBalanceResponse>>,
        response: Response<ApiResponse<WalletBalanceResponse>>
    ) {
        var data = response.body()?.data
        // HTTP success alone is not enough: any other body code, or null data, leaves the previous
        // balance in place.
        if (response.isSuccessful && (response.body()?.code == 200) && data != null) walletBalance.value = data
    }
    override fun onFailure(call: Call<ApiResponse<WalletBalanceResponse>>, t: Throwable) {
    }
}
