/*
 * Packet-tap handler for the chat preview; the tapped packet is ignored.
 */
package com.eldetor.app

import com.eldetor.app.data.RedpacketMinePacket

val redpacketMineChatPreviewOnPacket: (RedpacketMinePacket) -> Unit = { }
