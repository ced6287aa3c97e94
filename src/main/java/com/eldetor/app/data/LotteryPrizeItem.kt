/*
 * Describes one lottery prize; every field has a default.
 */
package com.eldetor.app.data

/**
 * Unlike the other fields, prizeType defaults to "none" and available to true; the numeric fields
 * start at zero.
 */
data class LotteryPrizeItem(
    val id: Long = 0,
    val prizeCode: String = "",
    val prizeName: String = "",
    val subtitle: String = "",
    val prizeType: String = "none",
    val prizeLevel: Int = 0,
    val imageUrl: String = "",
    val marketPriceFen: Long = 0L,
    val available: Boolean = true,
    val rewardGold: Long = 0L,
)
