/*
 * Withdrawal result, with money fields as strings like "0.00" and a default for every field.
 */
package com.eldetor.app.data

data class WithdrawResponse(
    val id: Long = 0,
    val userId: Long = 1,
    val amount: String = "0.00",
    val status: String = "",
    val message: String = "",
    val cashBalance: String = "0.00"
)
