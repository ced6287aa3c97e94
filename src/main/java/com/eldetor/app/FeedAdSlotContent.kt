/*
 * Fills a constrained box with a compact feed ad slot, using a fixed code id, position 0 and a
 * 240dp height.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import com.eldetor.app.ads.FeedAdManager

internal class FeedAdSlotContent(
    private val feedAdManager: FeedAdManager,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        PangleFeedAdSlot(
            feedAdManager = feedAdManager,
            width = scope.maxWidth.coerceAtMost(332.dp),
            height = 240.dp,
            codeId = "redpacket_mine_feed",
            position = 0,
            compact = true,
        )
    }
}
