/*
 * Holds a claimant's public identity and claim time; the mine flags and gold amounts are optional
 * and default to null.
 */
package com.eldetor.app.data

data class RedpacketMineClaimSummary(
    val claimant: RedpacketMinePublicIdentity,
    val claimedAt: Long,
    val isMine: Boolean? = null,
    val shareGold: Long? = null,
    val hitMine: Boolean? = null,
    val penaltyGold: Long? = null,
    val netGold: Long? = null
)
