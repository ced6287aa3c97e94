package com.eldetor.app.data

/**
 * 团队钱包账本分页响应
 */
data class TeamWalletLedgerPageResponse(
    val items: List<TeamWalletLedgerItem> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    val size: Int = 20
)
