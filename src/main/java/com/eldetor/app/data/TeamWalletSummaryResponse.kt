/*
 * Holds one user's team wallet summary as an immutable value: gold balances as Long counts next to
 * matching money amounts kept as strings, income breakdowns, level and referral ratio details,
 * invite counts, and recent ledger items.
 */
package com.eldetor.app.data

/**
 * Every property has a default, so a no-argument instance has zero counts and "0.00" amounts,
 * while level, ratio and next-level fields carry preset values; only the three next-level fields
 * can be null.
 */
data class TeamWalletSummaryResponse(
    val userId: Long = 0L,
    val availableGold: Long = 0L,
    val availableAmount: String = "0.00",
    val pendingGold: Long = 0L,
    val pendingAmount: String = "0.00",
    val frozenGold: Long = 0L,
    val frozenAmount: String = "0.00",
    val totalIncomeGold: Long = 0L,
    val totalIncomeAmount: String = "0.00",
    val totalWithdrawAmount: String = "0.00",
    val todayIncome: String = "0.00",
    val yesterdayIncome: String = "0.00",
    val monthIncome: String = "0.00",
    val directIncome: String = "0.00",
    val indirectIncome: String = "0.00",
    val firstWithdrawRewardIncome: String = "0.00",
    val currentLevel: String = "silver",
    val currentLevelName: String = "V1 白银会员",
    val directRatio: String = "5",
    val indirectRatio: String = "2",
    val directCount: Long = 0L,
    val indirectCount: Long = 0L,
    val validInviteCount: Int = 0,
    val successfulWithdrawCash: String = "0.00",
    val nextLevelName: String? = "黄金会员",
    val nextRequiredInvites: Int? = 3,
    val nextUpgradeCash: String? = "10.00",
    val latestItems: List<TeamWalletLedgerItem> = emptyList(),
)
