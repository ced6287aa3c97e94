/*
 * Holds a parameterless composable that renders RedpacketMineChatContent from fixed sample values:
 * three packets built by previewPacket, one previewResult keyed to packet "1", a balance of 1020
 * and PreviewTime as the clock.
 */
package com.eldetor.app

import androidx.compose.runtime.Composable
import kotlin.collections.listOf
import kotlin.collections.mapOf

/**
 * Every busy and pending flag is off and the message is empty, so only the content's idle state
 * shows; each callback is a named redpacketMineChatPreview value, not an inline lambda.
 */
val redpacketMineChatPreviewContent: @Composable () -> Unit = { RedpacketMineChatContent(packets = listOf(previewPacket("1", 100L, 5, 5, false, true), previewPacket("2", 500L, 8, 8, false, false), previewPacket("3", 200L, 4, 3, true, false)), results = mapOf("1" to previewResult()), balance = 1020L, now = PreviewTime, busyPacketId = null, pendingPacketId = null, busy = false, message = "", hasPending = false, hasMore = false, onPacket = redpacketMineChatPreviewOnPacket, onCreate = redpacketMineChatPreviewOnCreate, onRules = redpacketMineChatPreviewOnRules, onBack = redpacketMineChatPreviewOnBack, onEarn = redpacketMineChatPreviewOnEarn, onRefresh = redpacketMineChatPreviewOnRefresh, onRecover = redpacketMineChatPreviewOnRecover, onRecords = redpacketMineChatPreviewOnRecords, onMore = redpacketMineChatPreviewOnMore) }
