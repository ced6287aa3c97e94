/*
 * Applies a successful brand reward claim by clearing loading, passing the new gold balance to
 * onReward, and then storing the granted gold so the screen can show it.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.TaskRewardResponse

private class LegacyBrandRewardClaimSuccessAction(
    private val onReward: (Long) -> Unit,
    private val brandRewardLoading: MutableState<Boolean>,
    private val brandReward: MutableState<Long?>,
) : (TaskRewardResponse) -> Unit {
    override fun invoke(result: TaskRewardResponse) {
        brandRewardLoading.value = false
        onReward(result.goldBalance)
        brandReward.value = result.rewardGold
    }
}
