package com.eldetor.app

import androidx.compose.runtime.Composable
import kotlin.collections.listOf
import kotlin.collections.mapOf

/**
 * Preview state: only packet "1" has a result, both sheets are hidden, and a fixed nowMillis keeps
 * time-based output the same on every render.
 */
val redpacketMineLambda13: @Composable () -> Unit = { RedpacketMineChatContent(packets = listOf(previewPacket("1", 100L, 5, 5, false, true), previewPacket("2", 500L, 8, 8, false, false), previewPacket("3", 200L, 4, 3, true, false)), packetResults = mapOf("1" to previewResult()), selfId = 1020L, nowMillis = 1799980200000L, netMessage = null, recipients = null, recipientsLoading = false, contextPacketId = "", showContextSheet = false, showRecipientsSheet = false, onPacketClick = redpacketMineLambda13Packet, onSendClick = redpacketMineLambda13Callback2, onDismiss = redpacketMineLambda13Callback3, onBackToChat = redpacketMineLambda13Callback4, onClearNetMessage = redpacketMineLambda13Callback5, onContextPacketId = redpacketMineLambda13Callback6, onOpenContext = redpacketMineLambda13Callback7, onContextRecordList = redpacketMineLambda13Callback8, onContextRefund = redpacketMineLambda13Callback9) }
