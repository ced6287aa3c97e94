/*
 * Handles the reply to a request that adds one mine-island challenge chance after an ad. Loading
 * is cleared before any branch, so every outcome ends it. Success stores the returned status,
 * vibrates and shows a toast, while other replies or errors set rewardFailure. Unlike the round
 * callback, it reports no gold balance.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.MineIslandStatusResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineIslandWatchAdCallback(
    private val haptic: HapticFeedback,
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
    private val rewardFailure: MutableState<String?>,
) : Callback<ApiResponse<MineIslandStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<MineIslandStatusResponse>>,
        response: Response<ApiResponse<MineIslandStatusResponse>>,
    ) {
        loading.value = false
        val data = response.body()?.data
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            mineStatus.value = data
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            toast("奖励已到账，挑战次数 +1")
            return
        }
        // A blank or missing server message falls back to the fixed local text.
        rewardFailure.value = response.body()?.message?.takeIf { it.isNotBlank() } ?: "增加次数失败"
    }

    override fun onFailure(call: Call<ApiResponse<MineIslandStatusResponse>>, error: Throwable) {
        loading.value = false
        rewardFailure.value = "增加次数失败：${error.message ?: "网络异常"}"
    }
}
