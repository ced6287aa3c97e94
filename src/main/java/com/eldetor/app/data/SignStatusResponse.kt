/*
 * Holds daily sign-in state: today's and the next day's numbers and gold rewards, balance, streak,
 * signed day numbers and the reward rules.
 */
package com.eldetor.app.data

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class SignStatusResponse(
    val userId: Long = 0,
    val signedToday: Boolean = false,
    val videoRewardClaimed: Boolean = false,
    val currentDayNo: Int = 1,
    val nextDayNo: Int = 2,
    val todayRewardGold: Long = 0,
    val nextRewardGold: Long = 0,
    val goldBalance: Long = 0,
    val streakDays: Int = 0,
    val cycleSignedCount: Int = 0,
    val signedDayNos: List<Int> = emptyList(),
    val rewardGold: Long = 0,
    val message: String = "",
    val rules: List<SignRewardRule> = emptyList(),
)
