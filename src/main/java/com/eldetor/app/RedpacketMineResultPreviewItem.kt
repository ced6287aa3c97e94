/*
 * A LazyItemScope composable that renders RedpacketMineResultCard for sample packet "1" with a
 * previewResult.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

val redpacketMineResultPreviewItem: @Composable LazyItemScope.() -> Unit = { RedpacketMineResultCard(packet = previewPacket("1", 100L, 5, 5, false, true), result = previewResult(), onClose = redpacketMineResultPreviewOnClose) }
