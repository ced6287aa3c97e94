/*
 * Holds four required fields, userId, packetId, adTransId and adCompleted, none of which has a
 * default.
 */
package com.eldetor.app.data

data class OpenRedpacketRequest(
    val userId: Long,
    val packetId: Long,
    val adTransId: String,
    val adCompleted: Boolean
)
