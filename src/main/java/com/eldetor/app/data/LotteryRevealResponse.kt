/*
 * Reply to a reveal: the ticket, its status and its prize, each defaulting when absent.
 */
package com.eldetor.app.data

data class LotteryRevealResponse(
    val ticketId: Long = 0,
    val ticketNo: String = "",
    val status: String = "",
    val result: LotteryResultItem = LotteryResultItem(),
    val message: String = ""
)
