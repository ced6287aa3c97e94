/*
 * Holds three text fields for one rule, each defaulting empty.
 */
package com.eldetor.app.data

data class InviteRewardRuleItem(
    val title: String = "",
    val subtitle: String = "",
    val reward: String = ""
)
