/*
 * Holds one friend's assist progress: verified versus required ads, next-day visit and risk flags,
 * status text, and capsule counts with the opened amount.
 */
package com.eldetor.app.data

/**
 * Every field has a default, so an instance can be built without arguments.
 */
data class CashAssistFriendProgressItem(
    val userId: Long = 0,
    val nickname: String = "",
    val avatarId: Int = 1,
    val verifiedAds: Int = 0,
    val requiredAds: Int = 1,
    val nextDayVisited: Boolean = false,
    val riskPassed: Boolean = true,
    val status: String = "pending",
    val statusText: String = "任务进行中",
    val registerTime: String = "",
    val friendKind: String = "",
    val grantedCapsules: Int = 0,
    val pendingCapsules: Int = 0,
    val openedAmount: Double = 0.0,
    val adAssistCount: Int = 0,
    val pendingAds: Int = 0,
    val effectiveBonusStatus: String = ""
)
