package com.eldetor.app.data

/** The social rooms' state: featured room, dynamic rooms, live messages, online count and chances. */
data class SocialRedpacketStatusResponse(
    val onlineCount: Int = 0,
    val featured: SocialRedpacketRoomItem? = null,
    val rooms: List<SocialRedpacketRoomItem> = emptyList(),
    val messages: List<SocialRedpacketMessageItem> = emptyList(),
    val roomChances: Int = 0,
    val rewardGold: Long = 0,
    val goldBalance: Long = 0,
)

/** One interactive room with its envelope. */
data class SocialRedpacketRoomItem(
    val id: Long = 0,
    val title: String = "",
    val blessing: String = "",
    val ownerName: String = "",
    val remainingEnvelopes: Int = 0,
    val opened: Boolean = false,
)

/** One live activity line; roomId names the room it happened in. */
data class SocialRedpacketMessageItem(
    val id: Long = 0,
    val roomId: Long = 0,
    val nickname: String = "",
    val text: String = "",
)

/** token is the client's idempotency key for one unlocking reward video. */
data class SocialRedpacketRoomChanceRequest(val userId: Long, val token: String, val attempt: Int)

data class SocialRedpacketOpenRequest(val userId: Long, val roomId: Long)

data class SocialRedpacketCreateRoomRequest(val userId: Long, val title: String, val blessing: String)
