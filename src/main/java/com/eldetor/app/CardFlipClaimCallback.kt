/*
 * Handles the Retrofit result of a card-flip claim. A success stores the status, reports the new
 * gold balance and shows a toast, while any other outcome shows an error toast. Both outcomes
 * clear the loading flag.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CardFlipStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CardFlipClaimCallback(
    private val labels: List<String>,
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val status: MutableState<CardFlipStatusResponse?>,
) : Callback<ApiResponse<CardFlipStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<CardFlipStatusResponse>>,
        response: Response<ApiResponse<CardFlipStatusResponse>>,
    ) {
        loading.value = false
        val body = response.body()?.data
        // Success needs all three: HTTP success, envelope code 200 and non-null data; anything
        // else takes the error toast.
        if (response.isSuccessful && response.body()?.code == 200 && body != null) {
            // Fall back to the number of card labels when the server gives no positive daily limit.
            status.value = body.copy(dailyLimit = body.dailyLimit.takeIf { it > 0 } ?: labels.size)
            onGoldChanged(body.goldBalance)
            toast(
                if (body.message.isBlank()) {
                    // A blank server message gets local text that names the gold only when
                    // rewardGold is above zero.
                    if (body.rewardGold > 0L) "翻卡成功，获得${body.rewardGold}金币" else "翻卡成功，继续翻下一张"
                } else {
                    body.message
                },
            )
        } else {
            // Shows the envelope message when a body exists, else fixed fallback text.
            toast(response.body()?.message ?: "翻卡领取失败")
        }
    }

    override fun onFailure(
        call: Call<ApiResponse<CardFlipStatusResponse>>,
        t: Throwable,
    ) {
        loading.value = false
        // Falls back to fixed text when the throwable has no message.
        toast("翻卡接口失败：${t.message ?: "网络异常"}")
    }
}
