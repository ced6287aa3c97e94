/*
 * Handles the result of a team withdrawal submission. Both callbacks end the submitting state and
 * show a toast, and onResponse also decides whether the stored pending request id and amount are
 * cleared.
 */
package com.eldetor.app

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TeamWithdrawResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WithdrawRequestCallback(
    private val toast: (String) -> Unit,
    private val onSubmitted: () -> Unit,
    private val submitting: MutableState<Boolean>,
    private val requestPreferences: SharedPreferences,
    private val pendingRequestId: MutableState<String>,
    private val pendingRequestAmount: MutableState<String>
) : Callback<ApiResponse<TeamWithdrawResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<TeamWithdrawResponse>>,
        response: Response<ApiResponse<TeamWithdrawResponse>>
    ) {
        submitting.value = false
        val body = response.body()
        // Only a successful HTTP reply whose body has code 200 and non-null data counts as
        // accepted and triggers onSubmitted.
        if (response.isSuccessful && body != null && body.code == 200 && body.data != null) {
            clearPendingRequest(requestPreferences, pendingRequestId, pendingRequestAmount)
            toast(body.data!!.message.ifBlank { "团队提现申请已提交" })
            onSubmitted()
        } else {
            // The pending request is dropped only when the server answers with a non-200 code. A
            // missing body, or code 200 with null data, keeps it stored.
            if (body != null && body.code != 200) {
                clearPendingRequest(requestPreferences, pendingRequestId, pendingRequestAmount)
            }
            toast(body?.message ?: "团队提现申请失败")
        }
    }

    /**
     * Connection failures leave the pending request in place.
     */
    override fun onFailure(call: Call<ApiResponse<TeamWithdrawResponse>>, t: Throwable) {
        submitting.value = false
        toast("团队提现接口连接失败")
    }
}
