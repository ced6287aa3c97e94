/*
 * Holds a claim token, status, purpose, play flag and message, each defaulting to empty or false.
 */
package com.eldetor.app.data

data class CashAssistAdReceipt(
    val claimToken: String = "",
    val status: String = "",
    val purpose: String = "",
    val shouldPlay: Boolean = false,
    val message: String = ""
)
