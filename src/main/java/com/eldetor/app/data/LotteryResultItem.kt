/*
 * Describes one lottery prize; every field has a default, so a bare instance means no prize, typed
 * "none".
 */
package com.eldetor.app.data

data class LotteryResultItem(
    val prizeId: Long = 0,
    val prizeCode: String = "",
    val prizeName: String = "",
    val subtitle: String = "",
    val prizeType: String = "none",
    val imageUrl: String = "",
    val marketPriceFen: Long = 0,
    val rewardGold: Long = 0,
    val riskReview: Boolean = false,
    val claimRequired: Boolean = false
)
