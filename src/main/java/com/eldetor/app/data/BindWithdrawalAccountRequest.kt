/*
 * Carries a user ID with the account and real name to bind for withdrawals.
 */
package com.eldetor.app.data

data class BindWithdrawalAccountRequest(
    val userId: Long,
    val account: String,
    val realName: String
)
