/*
 * Withdrawal request for one user, with the amount carried as a string.
 */
package com.eldetor.app.data

data class WithdrawRequest(
    val userId: Long,
    val amount: String
)
