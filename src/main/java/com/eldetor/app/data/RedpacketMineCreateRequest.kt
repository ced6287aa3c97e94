/*
 * Carries the inputs for creating a mine red packet, keyed by request id.
 */
package com.eldetor.app.data

data class RedpacketMineCreateRequest(
    val requestId: String,
    val totalGold: Long,
    val packetCount: Int,
    val mineDigit: Int,
    val ruleVersion: String,
)
