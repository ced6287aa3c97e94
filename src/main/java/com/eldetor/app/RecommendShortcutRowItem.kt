/*
 * Lays out two shortcut cards side by side in one lazy list item, each wired to one of the
 * constructor's callbacks. The Row fills the width, keeps an 8dp gap, and both cards take weight
 * 1f, so they split the remaining width evenly.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class RecommendShortcutRowItem(
    private val onOpenMine: () -> Unit,
    private val onOpenSocial: () -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        // Top alignment keeps both cards' top edges level when one card ends up taller than the
        // other.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The first card uses the island icon, a pale blue then white background color list
            // and a dark blue button, and calls onOpenMine on click.
            RecommendShortcutCard(
                modifier = Modifier.weight(1f),
                title = "\u7ea2\u5305\u6392\u96f7\u5c9b",
                chip = "\u514d\u8d39\u53c2\u4e0e",
                button = "\u53bb\u6392\u96f7",
                iconRes = R.drawable.recommend_c_mine_island_icon_v1,
                backgroundColors = listOf(
                    Color(0xFFE3F3FF),
                    Color(0xFFFFFFFF)
                ),
                buttonColor = Color(0xFF1168B5),
                contentDescription = "\u7ea2\u5305\u6392\u96f7\u5c9b\uff0c\u514d\u8d39\u53c2\u4e0e",
                onClick = onOpenMine
            )
            // The second card follows the same pattern with the lucky group icon, a pale green
            // then white color list and a green button, and calls onOpenSocial.
            RecommendShortcutCard(
                modifier = Modifier.weight(1f),
                title = "\u597d\u8fd0\u7ea2\u5305\u7fa4",
                chip = "\u597d\u53cb\u4e92\u52a8",
                button = "\u53bb\u52a0\u5165",
                iconRes = R.drawable.recommend_c_lucky_group_icon_v1,
                backgroundColors = listOf(
                    Color(0xFFE2FAF4),
                    Color(0xFFFFFFFF)
                ),
                buttonColor = Color(0xFF16876F),
                contentDescription = "\u597d\u8fd0\u7ea2\u5305\u7fa4\uff0c\u8fdb\u5165\u7ea2\u5305\u626b\u96f7",
                onClick = onOpenSocial
            )
        }
    }
}
