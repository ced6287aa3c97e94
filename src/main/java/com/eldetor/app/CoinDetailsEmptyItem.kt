package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object CoinDetailsEmptyItem {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Same "nothing yet" text as CashDetailsEmptyItem; keep the two wordings in step.
        EmptyState("暂无内容")
    }
}
