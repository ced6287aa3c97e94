package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket

// List item that shows a single packet bubble.
internal fun redpacketMineItem(
    packet: RedpacketMinePacket,
    results: Map<String, RedpacketMineClaimResult>,
    nowMillis: Long,
    busyPacketId: String?,
    pendingPacketId: String?,
    busy: Boolean,
    onPacket: (RedpacketMinePacket) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    RedpacketMineBubble(
        packet,
        packet.id in results,
        nowMillis,
        busyPacketId == packet.id,
        pendingPacketId == packet.id,
        !busy,
        { onPacket(packet) }
    )
}
