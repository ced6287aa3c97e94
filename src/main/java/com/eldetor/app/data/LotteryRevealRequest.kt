/*
 * Names the ticket to reveal plus a request ID; neither field has a default.
 */
package com.eldetor.app.data

data class LotteryRevealRequest(
    val ticketId: Long,
    val requestId: String
)
