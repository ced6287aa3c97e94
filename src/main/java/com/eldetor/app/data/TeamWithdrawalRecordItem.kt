/*
 * Holds one withdrawal record. Money amounts are decimal strings, the status comes as a code plus
 * display text, and every field has a default.
 */
package com.eldetor.app.data

data class TeamWithdrawalRecordItem(
    val id: Long = 0,
    val orderNo: String = "",
    val amount: String = "0.00",
    val feeAmount: String = "0.00",
    val actualAmount: String = "0.00",
    val status: String = "",
    val statusText: String = "",
    val accountMask: String = "",
    val failureMessage: String = "",
    val createTime: String = ""
)
