/*
 * Holds a claim's ticket id, status and message, each defaulted.
 */
package com.eldetor.app.data

data class LotteryClaimResponse(
    val ticketId: Long = 0,
    val claimStatus: String = "",
    val message: String = "",
)
