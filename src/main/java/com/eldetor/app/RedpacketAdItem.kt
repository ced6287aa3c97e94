/*
 * Places the inline red-packet ad slot as one lazy-list item, driven by the given FeedAdManager.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.ads.FeedAdManager

@Composable
internal fun LazyItemScope.RedpacketAdItem(feedAdManager: FeedAdManager) {
    RedpacketInlineAdSlot(feedAdManager)
}
