/*
 * Handles the result of the sign-in video bonus request. Both outcomes first turn signBonusLoading
 * off. A success stores the returned sign status, reports the gold balance, reloads daily missions
 * and shows the server message or a reward fallback. A rejected response shows a message and
 * reloads the sign status.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.DailyMissionStatusResponse
import com.eldetor.app.data.SignStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ClaimSignVideoBonusCallback(
    val onGoldChanged: (Long) -> Unit,
    val toast: (String) -> Unit,
    val signBonusLoading: MutableState<Boolean>,
    val signStatus: MutableState<SignStatusResponse?>,
    val dailyMissionStatus: MutableState<DailyMissionStatusResponse?>,
    val loadingSignStatus: MutableState<Boolean>
) : Callback<ApiResponse<SignStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<SignStatusResponse>>,
        response: Response<ApiResponse<SignStatusResponse>>
    ) {
        setSignBonusLoading(signBonusLoading, false)
        val payload = response.body()?.data
        if (response.isSuccessful && response.body()?.code == 200 && payload != null) {
            setSignStatus(signStatus, payload)
            onGoldChanged(payload.goldBalance)
            loadDailyMissionStatus(onGoldChanged, toast, dailyMissionStatus)
            toast(
                payload.message.ifBlank {
                    "视频加倍成功，获得${payload.rewardGold}金币"
                }
            )
        } else {
            // A blank server message is treated like a missing one, so the fallback text still
            // shows.
            toast(response.body()?.message?.takeIf { value -> value.isNotBlank() } ?: "视频加倍领取失败")
            // The status is reloaded only for rejected responses; a network failure in onFailure
            // shows a toast and nothing else.
            loadSignStatus(loadingSignStatus, onGoldChanged, toast, signStatus)
        }
    }

    override fun onFailure(
        call: Call<ApiResponse<SignStatusResponse>>,
        t: Throwable
    ) {
        setSignBonusLoading(signBonusLoading, false)
        toast("视频加倍接口失败：${t.message ?: "网络异常"}")
    }
}
