/*
 * Holds one gold ledger entry for a red packet, with the signed gold change and the balance left
 * after it.
 */
package com.eldetor.app.data

data class RedpacketMineRecord(
    val id: String,
    val packetId: String,
    val requestId: String,
    val settlementId: String?,
    val type: String,
    val status: String,
    val goldDelta: Long,
    val goldBalanceAfter: Long,
    val ruleVersion: String,
    val createdAt: Long
)
