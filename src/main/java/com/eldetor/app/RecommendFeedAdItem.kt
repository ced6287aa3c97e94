/*
 * Holds a composable ad renderer that takes a Float and places it in a lazy list item through
 * RecommendFeedAdContainer.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RecommendFeedAdItem(
    private val informationFeedAd: @Composable (Float) -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        RecommendFeedAdContainer(informationFeedAd = informationFeedAd)
    }
}
