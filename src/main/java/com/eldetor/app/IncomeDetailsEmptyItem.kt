/*
 * Shows a fixed no-income-details message through EmptyState, worded apart from the text the cash
 * and coin empty items share.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object IncomeDetailsEmptyItem {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        EmptyState("暂无收入明细")
    }
}
