/*
 * Handles the result of the card-flip claim request by updating shared Compose state and notifying
 * the user. Both outcomes first pass null to the rewarding scene. A success stores the returned
 * status, reports the gold balance and reloads daily missions, while any other outcome only shows
 * a message.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CardFlipStatusResponse
import com.eldetor.app.data.DailyMissionStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ClaimFlipCardCallback(
    val onGoldChanged: (Long) -> Unit,
    val toast: (String) -> Unit,
    val rewardingScene: MutableState<String?>,
    val cardFlipStatus: MutableState<CardFlipStatusResponse?>,
    val dailyMissionStatus: MutableState<DailyMissionStatusResponse?>,
    val index: Int
) : Callback<ApiResponse<CardFlipStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<CardFlipStatusResponse>>,
        response: Response<ApiResponse<CardFlipStatusResponse>>
    ) {
        // This runs before the body is checked, so the scene is reset whether the claim succeeded
        // or not.
        setRewardingScene(rewardingScene, null)
        val payload = response.body()?.data
        if (response.isSuccessful && response.body()?.code == 200 && payload != null) {
            setCardFlipStatus(
                cardFlipStatus,
                payload.copy(dailyLimit = payload.dailyLimit.takeIf { value -> value > 0 } ?: 6)
            )
            onGoldChanged(payload.goldBalance)
            loadDailyMissionStatus(onGoldChanged, toast, dailyMissionStatus)
            toast(payload.message.ifBlank { "翻卡成功，已点亮${digitUnit(index)}卡" })
        } else {
            toast(response.body()?.message ?: "翻卡失败")
        }
    }

    override fun onFailure(
        call: Call<ApiResponse<CardFlipStatusResponse>>,
        t: Throwable
    ) {
        setRewardingScene(rewardingScene, null)
        toast("翻卡接口失败：${t.message ?: "网络异常"}")
    }
}
