/*
 * Combines a packet with its claim summaries and server time; own claim and closure may be absent.
 */
package com.eldetor.app.data

data class RedpacketMineDetail(
    val packet: RedpacketMinePacket,
    val claims: List<RedpacketMineClaimSummary>,
    val serverTime: Long,
    val myClaim: RedpacketMineClaimResult? = null,
    val closure: RedpacketMineClosure? = null,
)
