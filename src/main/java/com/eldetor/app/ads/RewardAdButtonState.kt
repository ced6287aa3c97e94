/*
 * A snapshot of a reward button: either in progress, or the seconds left in a cooldown and the
 * reason for it.
 */
package com.eldetor.app.ads

data class RewardAdButtonState(
    val inProgress: Boolean = false,
    val secondsRemaining: Int = 0,
    val cooldownReason: RewardAdCooldownReason? = null
)
