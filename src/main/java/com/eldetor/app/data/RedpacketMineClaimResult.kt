/*
 * Read-only data class for one claim's outcome: share, whether a mine was hit, penalty, net gold,
 * gold balance, status, rule version and server time.
 */
package com.eldetor.app.data

data class RedpacketMineClaimResult(
    val requestId: String,
    val packetId: String,
    val settlementId: String,
    val shareGold: Long,
    val hitMine: Boolean,
    val penaltyGold: Long,
    val netGold: Long,
    val goldBalance: Long,
    val status: String,
    val ruleVersion: String,
    val serverTime: Long
)
