/*
 * Read-only tally of claimed, unclaimed, refunded and remaining gold and counts, plus a refund
 * status and an optional refund time that defaults to null.
 */
package com.eldetor.app.data

data class RedpacketMineClosure(
    val claimedGold: Long,
    val unclaimedGold: Long,
    val unclaimedCount: Int,
    val refundedGold: Long,
    val refundedCount: Int,
    val remainingGold: Long,
    val remainingCount: Int,
    val refundStatus: String,
    val refundedAt: Long? = null
)
