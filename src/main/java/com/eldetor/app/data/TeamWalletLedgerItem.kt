package com.eldetor.app.data

/**
 * 团队钱包账本项
 */
data class TeamWalletLedgerItem(
    val id: Long = 0,
    val bizType: String = "",
    val title: String = "",
    val sourceUserId: Long = 0,
    val sourceNickname: String = "",
    val inviteLevel: Int = 0,
    val direction: String = "in",
    val amountGold: Long = 0,
    val amount: String = "0.00",
    val description: String = "",
    val createTime: String = ""
)
