/*
 * Handles the reply to a team withdrawal records request. It clears the shared loading flag on
 * every outcome, then either replaces the rows or shows a toast.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TeamWithdrawalPageResponse
import com.eldetor.app.data.TeamWithdrawalRecordItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamWithdrawalRecordsCallback(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val rows: MutableState<List<TeamWithdrawalRecordItem>>
) : Callback<ApiResponse<TeamWithdrawalPageResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<TeamWithdrawalPageResponse>>,
        response: Response<ApiResponse<TeamWithdrawalPageResponse>>
    ) {
        loading.value = false
        val body = response.body()
        // Success needs both an HTTP success status and a body code of 200. A null body fails this
        // check.
        if (response.isSuccessful && body?.code == 200) {
            // Null data or null items gives an empty list, which replaces the earlier rows instead
            // of keeping them.
            rows.value = body.data?.items.orEmpty()
        } else {
            // The fixed message is used when the body or its message is null.
            toast(body?.message ?: "团队提现记录加载失败")
        }
    }

    /**
     * On a network or conversion failure the rows are left as they were.
     */
    override fun onFailure(call: Call<ApiResponse<TeamWithdrawalPageResponse>>, t: Throwable) {
        loading.value = false
        toast("团队提现记录连接失败")
    }
}
