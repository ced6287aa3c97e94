/*
 * Renders the coin-details loading text via EmptyState, called like a composable function through
 * its invoke operator.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object CoinDetailsLoadingItem {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        EmptyState("金币明细加载中...")
    }
}
