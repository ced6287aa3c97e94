/*
 * One sign-in reward rule: the gold given on a day number of a sign type, which defaults to daily,
 * day 1.
 */
package com.eldetor.app.data

data class SignRewardRule(
    val id: Long = 0,
    val signType: String = "daily",
    val dayNo: Int = 1,
    val rewardGold: Long = 0,
    val status: Int = 1,
    val remark: String = ""
)
