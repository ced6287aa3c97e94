/*
 * Renders RecommendHeader inside a lazy list item, passing the stored gold value and routing the
 * header's task click to onOpenGoldDetail.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RecommendHeaderItem(
    private val gold: Long,
    private val onOpenGoldDetail: () -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        RecommendHeader(
            gold = gold,
            onTaskClick = onOpenGoldDetail
        )
    }
}
