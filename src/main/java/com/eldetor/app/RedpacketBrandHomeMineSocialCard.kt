/*
 * Renders a lazy-list item that places the mine and social entry boxes inside one rounded, inset
 * card and passes both callbacks on unchanged.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class RedpacketBrandHomeMineSocialCard(
    private val onOpenMine: () -> Unit,
    private val onOpenSocial: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Clipping comes after padding and aspect ratio, so the 20dp corners round the inset card
        // rather than the full row.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .aspectRatio(1.18f)
                .clip(RoundedCornerShape(20.dp)),
        ) {
            RedpacketBrandHomeBoxes(
                onOpenMine = onOpenMine,
                onOpenSocial = onOpenSocial,
            )
        }
    }
}
