/*
 * Handles a failed brand reward claim by ending the loading state and storing the message, so the
 * failure can be shown.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

private class LegacyBrandRewardClaimFailureAction(
    private val brandRewardLoading: MutableState<Boolean>,
    private val rewardFailure: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        brandRewardLoading.value = false
        rewardFailure.value = msg
    }
}
