/*
 * Holds one lottery task's progress counts, with target and ticketReward both defaulting to 1.
 */
package com.eldetor.app.data

data class LotteryTaskProgress(
    val code: String = "",
    val name: String = "",
    val current: Int = 0,
    val target: Int = 1,
    val completed: Boolean = false,
    val ticketReward: Int = 1
)
