/*
 * Handles the sign-in response: it clears the in-progress flag, then either passes on the new gold
 * balance with a message or shows a failure toast.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.SignStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskSignCallback(
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val signing: MutableState<Boolean>,
) : Callback<ApiResponse<SignStatusResponse>> {
    override fun onResponse(call: Call<ApiResponse<SignStatusResponse>>, response: Response<ApiResponse<SignStatusResponse>>) {
        // Reset first so the flag clears on every response path, errors included.
        signing.value = false
        val body = response.body()
        val data = body?.data
        if (body?.code != 200 || data == null) {
            toast(body?.message?.takeIf(String::isNotBlank) ?: "签到失败，请稍后重试")
            return
        }
        onGoldChanged(data.goldBalance)
        // A blank server message falls back on the reward: rewardGold 30 gives a success text
        // naming 30 coins, and 0 gives the already-signed text.
        toast(data.message.ifBlank { if (data.rewardGold > 0) "签到成功，获得${data.rewardGold}金币" else "今日已签到" })
    }

    override fun onFailure(call: Call<ApiResponse<SignStatusResponse>>, t: Throwable) {
        signing.value = false
        toast("签到失败：${t.message ?: "网络异常"}")
    }
}
