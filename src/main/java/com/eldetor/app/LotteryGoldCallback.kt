/*
 * Retrofit callback for a wallet balance request that forwards the returned gold balance to
 * onGoldChanged.
 */
package com.eldetor.app

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.WalletBalanceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LotteryGoldCallback(private val onGoldChanged: (Long) -> Unit) : Callback<ApiResponse<WalletBalanceResponse>> {
    override fun onResponse(call: Call<ApiResponse<WalletBalanceResponse>>, response: Response<ApiResponse<WalletBalanceResponse>>) {
        // Nothing is forwarded when body() is null, as Retrofit returns for unsuccessful
        // responses, or when the payload's data is null.
        response.body()?.data?.let { onGoldChanged(it.goldBalance) }
    }

    // A failed balance refresh is ignored.
    override fun onFailure(call: Call<ApiResponse<WalletBalanceResponse>>, t: Throwable) {
    }
}
