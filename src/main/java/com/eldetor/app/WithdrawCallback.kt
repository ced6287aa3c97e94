/*
 * Receives the Retrofit outcome of a withdrawal request; both callbacks clear submitting before
 * toasting, so the flag is reset whatever the outcome.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.WalletBalanceResponse
import com.eldetor.app.data.WithdrawResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WithdrawCallback(
    private val toast: (String) -> Unit,
    private val onWalletChanged: (WalletBalanceResponse) -> Unit,
    private val wallet: WalletBalanceResponse,
    private val submitting: MutableState<Boolean>
) : Callback<ApiResponse<WithdrawResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<WithdrawResponse>>,
        response: Response<ApiResponse<WithdrawResponse>>
    ) {
        submitting.value = false
        val body = response.body()
        val data = body?.data
        // Success requires HTTP 2xx, body code 200 and non-null data; otherwise the body message,
        // or a default failure text, is shown.
        if (response.isSuccessful && body?.code == 200 && data != null) {
            toast(data.message.ifBlank { "提现申请已提交" })
            // The returned balance is applied at once to a copy of the known wallet, then
            // reloadWallet refreshes it through the same listener.
            onWalletChanged(wallet.copy(cashBalance = data.cashBalance))
            reloadWallet(onWalletChanged)
        } else {
            toast(body?.message ?: "提现申请失败")
        }
    }

    override fun onFailure(call: Call<ApiResponse<WithdrawResponse>>, t: Throwable) {
        submitting.value = false
        toast("提现接口连接失败：${t.message ?: "网络异常"}")
    }
}
