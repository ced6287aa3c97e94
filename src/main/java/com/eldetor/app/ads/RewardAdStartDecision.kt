/*
 * The outcome of tryAcquire: the start is allowed, another scene is active, or the scene is
 * cooling down with seconds left.
 */
package com.eldetor.app.ads

sealed interface RewardAdStartDecision {
    data object Granted : RewardAdStartDecision
    data object Busy : RewardAdStartDecision
    data class CoolingDown(
        val seconds: Int,
        val reason: RewardAdCooldownReason
    ) : RewardAdStartDecision
}
