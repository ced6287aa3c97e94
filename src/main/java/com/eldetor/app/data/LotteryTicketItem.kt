/*
 * Holds one lottery ticket with its issue, reward, claim and logistics details as a data class.
 */
package com.eldetor.app.data

/**
 * Defaults set status to "entered" and rewardStatus to "pending"; result stays null until a result
 * is supplied.
 */
data class LotteryTicketItem(
    val id: Long = 0,
    val ticketNo: String = "",
    val slotNo: Int = 0,
    val sourceType: String = "",
    val sourceDescription: String = "",
    val status: String = "entered",
    val issuedAt: String = "",
    val rewardStatus: String = "pending",
    val rewardStatusText: String = "奖励未发放",
    val claimStatus: String = "",
    val claimStatusText: String = "",
    val logisticsCompany: String = "",
    val logisticsNo: String = "",
    val result: LotteryResultItem? = null
)
