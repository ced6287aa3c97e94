/*
 * Renders a lazy-list item that draws the supplied feed-ad composable at full width and lays a
 * tappable chest image over it. The card does not load or size the ad. The Box is as tall as the
 * taller of the ad and the 72dp chest, and the chest is centred vertically within that height.
 */
package com.eldetor.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal class RedpacketBrandHomeTreasureCard(
    private val informationFeedAd: @Composable () -> Unit,
    private val onOpenTreasure: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The treasure chest floats over the left edge of the feed ad.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Emitted first, so the chest image that follows is drawn on top of it in the Box.
            informationFeedAd()
            // Only this image carries onOpenTreasure, so taps elsewhere on the card do not open
            // the treasure.
            Image(
                painter = painterResource(R.drawable.recommend_chest_selected),
                contentDescription = "神秘宝箱",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = (-2).dp)
                    .size(width = 62.dp, height = 72.dp)
                    .clickable(onClick = onOpenTreasure),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
