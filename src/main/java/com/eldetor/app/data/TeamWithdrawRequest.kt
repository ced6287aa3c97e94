/*
 * Carries one withdrawal: the user, the amount as a decimal string, and a client request id.
 */
package com.eldetor.app.data

data class TeamWithdrawRequest(
    val userId: Long,
    val amount: String,
    val clientRequestId: String,
)
