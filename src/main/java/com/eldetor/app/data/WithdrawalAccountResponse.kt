/*
 * A user's payout account binding, exposing only masked account and real-name text plus binding
 * and authorization flags.
 */
package com.eldetor.app.data

data class WithdrawalAccountResponse(
    val userId: Long = 0,
    val channel: String = "alipay",
    val bound: Boolean = false,
    val accountMask: String = "",
    val realNameMask: String = "",
    val payeeIdentityType: String = "",
    val bindingSource: String = "",
    val officialAuthorized: Boolean = false,
    val securityReady: Boolean = false
)
