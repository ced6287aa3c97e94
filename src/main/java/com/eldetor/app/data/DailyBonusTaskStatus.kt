/*
 * Holds per-task progress and reward, and defaults to zero progress and target with status
 * "unavailable".
 */
package com.eldetor.app.data

data class DailyBonusTaskStatus(
    val enabled: Boolean = false,
    val current: Int = 0,
    val target: Int = 0,
    val rewardGold: Long = 0,
    val status: String = "unavailable",
    val message: String = ""
)
