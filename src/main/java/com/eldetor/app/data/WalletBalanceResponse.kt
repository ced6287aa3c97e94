/*
 * Holds a user's wallet balances, with cash amounts as decimal strings.
 */
package com.eldetor.app.data

data class WalletBalanceResponse(
    val userId: Long = 1L,
    val goldBalance: Long = 0L,
    val cashBalance: String = "0.00",
    val totalWithdraw: String = "0.00"
)
