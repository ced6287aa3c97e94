/*
 * Retrofit callback for a reward claim that clears the shared loading flag on every outcome. On
 * success it passes the new gold balance to the caller and shows a toast; any other outcome shows
 * an error toast.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TaskRewardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReplicaRewardTaskPageClaimCallback(
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
) : Callback<ApiResponse<TaskRewardResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<TaskRewardResponse>>,
        response: Response<ApiResponse<TaskRewardResponse>>
    ) {
        loading.value = false
        val data = response.body()?.data
        // Success needs an HTTP 2xx, a body code of 200 and non-null data, so an HTTP 200 carrying
        // code 500 falls to the error branch.
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            onGoldChanged(data.goldBalance)
            // A blank server message falls back to a text built from rewardGold.
            toast(data.message.ifBlank { "获得${data.rewardGold}金币" })
        } else {
            toast(response.body()?.message ?: "奖励领取失败")
        }
    }

    override fun onFailure(call: Call<ApiResponse<TaskRewardResponse>>, t: Throwable) {
        loading.value = false
        toast("奖励接口失败：${t.message ?: "网络异常"}")
    }
}
