/*
 * Carries the outcome of opening a packet: gold reward, resulting balance, status and message.
 */
package com.eldetor.app.data

data class OpenRedpacketResponse(
    val userId: Long = 0,
    val packetId: Long = 0,
    val rewardGold: Long = 0,
    val goldBalance: Long = 0,
    val status: String = "",
    val message: String = "",
)
