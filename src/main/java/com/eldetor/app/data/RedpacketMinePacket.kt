/*
 * Immutable record of one packet: sender, total gold and penalty, claim counts, mine digit, rule
 * version, status and timestamps; the two viewer flags default to null.
 */
package com.eldetor.app.data

data class RedpacketMinePacket(
    val id: String,
    val sender: RedpacketMinePublicIdentity,
    val totalGold: Long,
    val packetCount: Int,
    val claimedCount: Int,
    val remainingCount: Int,
    val mineDigit: Int,
    val penaltyGold: Long,
    val ruleVersion: String,
    val status: String,
    val createdAt: Long,
    val expiresAt: Long,
    val isSender: Boolean? = null,
    val myClaimed: Boolean? = null,
)
