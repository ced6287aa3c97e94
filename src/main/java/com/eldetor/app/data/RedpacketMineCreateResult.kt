/*
 * Returns the created packet with its request id, gold balance and server time.
 */
package com.eldetor.app.data

data class RedpacketMineCreateResult(
    val requestId: String,
    val packet: RedpacketMinePacket,
    val goldBalance: Long,
    val serverTime: Long,
)
