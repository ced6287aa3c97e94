/*
 * Bundles gold balance, daily counts, round phase, ad bonus state, reward outcome, cells and
 * records into one immutable value, and every field has a default.
 */
package com.eldetor.app.data

/**
 * Defaults are independent of each other: remainingCount starts at 0 while dailyLimit is 3 and
 * completedToday is 0, and phase starts as none with empty cells and records.
 */
data class MineIslandStatusResponse(
    val goldBalance: Long = 0,
    val dailyLimit: Int = 3,
    val completedToday: Int = 0,
    val remainingCount: Int = 0,
    val roundId: Long = 0,
    val phase: String = "none",
    val openedCount: Int = 0,
    val pendingGold: Long = 0,
    val revived: Boolean = false,
    val adBonusToday: Int = 0,
    val adBonusLimit: Int = 3,
    val canWatchAdForChance: Boolean = true,
    val chanceAdded: Boolean = false,
    val settlementGold: Long = 1000,
    val maxRewardGold: Long = 800000,
    val rewardSource: String = "guarantee",
    val rewardGold: Long = 0,
    val roundCompleted: Boolean = false,
    val bombHit: Boolean = false,
    val reviveSuccess: Boolean = false,
    val enabled: Boolean = true,
    val resultType: String = "",
    val cells: List<MineIslandCellItem> = emptyList(),
    val records: List<MineIslandRecordItem> = emptyList()
)
