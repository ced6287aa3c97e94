/*
 * Bundles a user's invite summary: income figures as decimal strings, counts as longs, and four
 * lists defaulting empty.
 */
package com.eldetor.app.data

/**
 * Every field has a default, so a no-argument call gives userId 1 and zero amounts; directCount
 * and indirectCount are not tied to the list sizes.
 */
data class InviteSummaryResponse(
    val userId: Long = 1L,
    val nickname: String = "",
    val memberLevelName: String = "V1 \u767d\u94f6\u4f1a\u5458",
    val inviteCode: String = "",
    val todayIncome: String = "0.00",
    val yesterdayIncome: String = "0.00",
    val totalIncome: String = "0.00",
    val totalWithdraw: String = "0.00",
    val directCount: Long = 0L,
    val indirectCount: Long = 0L,
    val inviteText: String = "",
    val inviteUrl: String = "",
    val incomeItems: List<InviteIncomeItem> = emptyList(),
    val rewardRules: List<InviteRewardRuleItem> = emptyList(),
    val directUsers: List<InviteUserItem> = emptyList(),
    val indirectUsers: List<InviteUserItem> = emptyList()
)
