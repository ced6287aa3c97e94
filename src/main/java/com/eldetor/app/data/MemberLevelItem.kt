/*
 * Holds one membership level's upgrade thresholds, ratios and reward, with amounts kept as
 * strings.
 */
package com.eldetor.app.data

data class MemberLevelItem(
    val levelCode: String = "silver",
    val levelName: String = "V1 白银会员",
    val upgradeCash: String = "0",
    val requiredInvites: Int = 0,
    val directRatio: String = "5",
    val indirectRatio: String = "2",
    val firstWithdrawReward: String = "0.5",
    val colorKey: String = "silver",
)
