package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.eldetor.app.data.MineIslandStatusResponse

// Submits the revive request again with the same token, counting one more attempt.
fun mineIslandReviveRetryAction(
    attempt: Int,
    token: String,
    haptic: HapticFeedback,
    onReward: (Long) -> Unit,
    toast: (String) -> Unit,
    loading: MutableState<Boolean>,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    showReviveSuccess: MutableState<Boolean>,
    rewardGold: MutableState<Long?>,
    rewardFailure: MutableState<String?>,
): () -> Unit = {
    mineIslandReviveSubmit(
        token = token,
        haptic = haptic,
        onReward = onReward,
        toast = toast,
        loading = loading,
        mineStatus = mineStatus,
        showReviveSuccess = showReviveSuccess,
        rewardGold = rewardGold,
        rewardFailure = rewardFailure,
        attempt = attempt + 1,
    )
}
