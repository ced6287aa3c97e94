/*
 * Carries one card-flip session's state: today's count against a daily limit, its cards, reward
 * gold amounts, gold balance, status and message.
 */
package com.eldetor.app.data

/**
 * Every property has a default, so it can be built with no arguments; only nextCardIndex is
 * nullable.
 */
data class CardFlipStatusResponse(
    val userId: Long = 0L,
    val scene: String = "card_flip",
    val sessionId: Long = 0L,
    val sessionDate: String = "",
    val todayCount: Int = 0,
    val dailyLimit: Int = 6,
    val nextCardIndex: Int? = 5,
    val cards: List<CardFlipCardItem> = emptyList(),
    val status: String = "",
    val completed: Boolean = false,
    val rewarded: Boolean = false,
    val rewardGold: Long = 0L,
    val totalRewardGold: Long = 0L,
    val digits: String = "",
    val goldBalance: Long = 0L,
    val message: String = ""
)
