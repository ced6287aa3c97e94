/*
 * Places RecommendHomeHeader as a lazy-list item and passes the gold amount and both callbacks
 * through unchanged.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.RedpacketBrandHomeHeaderItem(
    gold: Long,
    onOpenGoldDetail: () -> Unit,
    onOpenMine: () -> Unit,
) {
    RecommendHomeHeader(
        gold = gold,
        onOpenGoldDetail = onOpenGoldDetail,
        onOpenMine = onOpenMine,
    )
}
