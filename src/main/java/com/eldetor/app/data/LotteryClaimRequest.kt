/*
 * Claim ticket id plus receiver name, mobile and address, all required.
 */
package com.eldetor.app.data

data class LotteryClaimRequest(
    val ticketId: Long,
    val receiverName: String,
    val receiverMobile: String,
    val receiverAddress: String,
)
