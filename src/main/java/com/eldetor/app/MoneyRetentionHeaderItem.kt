/*
 * Builds a lazy-list item lambda that shows MoneyRetentionHeader for the state's current gold.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun MoneyRetentionHeaderItem(
    state: MoneyRetentionState,
): @Composable LazyItemScope.() -> Unit = {
    MoneyRetentionHeader(state.gold)
}
