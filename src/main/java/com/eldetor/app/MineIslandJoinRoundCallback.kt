/*
 * Turns the server reply to a mine-island round request into Compose state that the caller owns. A
 * reply counts as success only with an HTTP success, a body code of 200 and non-null data. Any
 * other reply, or a transport error, clears loading and fills rewardFailure instead.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.MineIslandStatusResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineIslandJoinRoundCallback(
    private val onReward: (Long) -> Unit,
    private val loading: MutableState<Boolean>,
    private val mineRewardGold: MutableState<Long?>,
    private val mineResultType: MutableState<String?>,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
    private val rewardFailure: MutableState<String?>,
) : Callback<ApiResponse<MineIslandStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<MineIslandStatusResponse>>,
        response: Response<ApiResponse<MineIslandStatusResponse>>,
    ) {
        val data = response.body()?.data
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            loading.value = false
            onReward(data.goldBalance)
            mineRewardGold.value = data.rewardGold
            mineResultType.value = data.resultType
            mineStatus.value = data
            return
        }
        loading.value = false
        // A blank or missing server message falls back to the fixed local text, so this path never
        // stores an empty failure message.
        rewardFailure.value = response.body()?.message?.takeIf { it.isNotBlank() } ?: "奖励领取失败"
    }

    override fun onFailure(call: Call<ApiResponse<MineIslandStatusResponse>>, error: Throwable) {
        loading.value = false
        // A null exception message is replaced by a fixed fallback inside the same prefix text.
        rewardFailure.value = "奖励接口连接失败：${error.message ?: "网络异常"}"
    }
}
