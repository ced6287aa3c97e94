/*
 * Holds one invite-income record; amount is a decimal string, gold a separate whole count.
 */
package com.eldetor.app.data

data class InviteIncomeItem(
    val id: Long = 0L,
    val sourceUserId: Long = 0L,
    val sourceNickname: String = "",
    val level: Int = 1,
    val amount: String = "0.00",
    val goldAmount: Long = 0L,
    val description: String = "",
    val createTime: String = ""
)
