/*
 * Bundles mine rule settings: gold total options, packet count bounds, expiry seconds, penalty
 * fraction, page size cap and server time.
 */
package com.eldetor.app.data

data class RedpacketMineConfig(
    val enabled: Boolean,
    val ruleVersion: String,
    val totalGoldOptions: List<Long>,
    val minPacketCount: Int,
    val maxPacketCount: Int,
    val expiresInSeconds: Long,
    val penaltyNumerator: Long,
    val penaltyDenominator: Long,
    val maxPageSize: Int,
    val serverTime: Long,
)
