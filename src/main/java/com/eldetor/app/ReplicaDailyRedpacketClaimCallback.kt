/*
 * Handles the reply to a red-packet reward claim. It always clears the loading flag first, then
 * either stores the returned status and new gold balance or reports the error through the toast.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TaskRewardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReplicaDailyRedpacketClaimCallback(
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val status: MutableState<TaskRewardResponse?>
) : Callback<ApiResponse<TaskRewardResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<TaskRewardResponse>>,
        response: Response<ApiResponse<TaskRewardResponse>>
    ) {
        // Cleared before any check, so the loading state ends on every response, successful or
        // not.
        loading.value = false
        val body = response.body()
        val data = body?.data
        // Success needs HTTP success, a body code of 200 and non-null data. A 200 HTTP reply
        // carrying any other code still takes the error path.
        if (response.isSuccessful && body?.code == 200 && data != null) {
            // A non-positive daily limit falls back to 30
            status.value = data.copy(dailyLimit = data.dailyLimit.takeIf { it > 0 } ?: 30)
            onGoldChanged(data.goldBalance)
            // A blank server message is replaced by text built from rewardGold.
            toast(data.message.ifBlank { "获得${data.rewardGold}金币" })
        } else {
            toast(body?.message ?: "红包奖励领取失败")
            // Only this branch calls loadClaimStatus, with the same gold callback, toast and
            // status holder. The loading flag is not passed.
            loadClaimStatus(
                onGoldChanged = onGoldChanged,
                toast = toast,
                status = status
            )
        }
    }

    override fun onFailure(call: Call<ApiResponse<TaskRewardResponse>>, throwable: Throwable) {
        // Transport failures show the exception message, or a fixed fallback if there is none.
        // They skip loadClaimStatus.
        loading.value = false
        toast("红包奖励领取失败：${throwable.message ?: "网络异常"}")
    }
}
