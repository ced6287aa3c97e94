/*
 * Describes one withdrawal order with its amounts, status and the user's available and frozen
 * balances.
 */
package com.eldetor.app.data

/**
 * Every field has a default: amounts are "0.00" and text fields are empty.
 */
data class TeamWithdrawResponse(
    val id: Long = 0,
    val orderNo: String = "",
    val userId: Long = 0,
    val amount: String = "0.00",
    val feeAmount: String = "0.00",
    val actualAmount: String = "0.00",
    val status: String = "",
    val statusText: String = "",
    val availableAmount: String = "0.00",
    val frozenAmount: String = "0.00",
    val message: String = "",
)
