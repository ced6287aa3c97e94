/*
 * With no arguments, the status is enabled, both counts are zero, the target is 10, reward gold is
 * 500 and every other flag is false.
 */
package com.eldetor.app.data

data class DailyAdChallengeStatus(
    val enabled: Boolean = true,
    val current: Int = 0,
    val actualCount: Int = 0,
    val target: Int = 10,
    val rewardGold: Long = 500L,
    val completed: Boolean = false,
    val claimed: Boolean = false,
    val canClaim: Boolean = false
)
