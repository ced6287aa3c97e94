/*
 * Shows a fixed cash-details loading message through EmptyState; the invoke operator lets callers
 * write CashDetailsLoadingItem(scope).
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object CashDetailsLoadingItem {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        EmptyState("现金明细加载中...")
    }
}
