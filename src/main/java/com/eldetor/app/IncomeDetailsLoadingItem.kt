/*
 * Renders the income-details loading text via EmptyState, built the same way as the cash and coin
 * loading items.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object IncomeDetailsLoadingItem {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        EmptyState("收入明细加载中...")
    }
}
