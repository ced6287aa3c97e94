/*
 * Carries a user's current level and progress, next-level targets and the full MemberLevelItem
 * list.
 */
package com.eldetor.app.data

data class MemberLevelResponse(
    val userId: Long = 0,
    val currentLevel: String = "silver",
    val currentLevelName: String = "V1 白银会员",
    val successfulWithdrawCash: String = "0",
    val validInviteCount: Int = 0,
    val nextUpgradeCash: String? = null,
    val nextRequiredInvites: Int? = null,
    val directRatio: String = "5",
    val indirectRatio: String = "2",
    val ecosystemPoolPercent: String = "45",
    val firstWithdrawRevenuePercent: String = "20",
    val levels: List<MemberLevelItem> = emptyList(),
)
