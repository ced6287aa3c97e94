/*
 * Puts the treasure card in a lazy list item, passing through the onOpenTreasure callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RecommendTreasureItem(
    private val onOpenTreasure: () -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        RecommendTreasureCard(onOpenTreasure = onOpenTreasure)
    }
}
