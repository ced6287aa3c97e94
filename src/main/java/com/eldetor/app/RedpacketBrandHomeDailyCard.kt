/*
 * Renders a lazy-list item as a wide daily image card whose tap calls onOpenDaily directly, with
 * no wrapper.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RedpacketBrandHomeDailyCard(
    private val onOpenDaily: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        SelectedWideCard(
            drawableRes = R.drawable.recommend_daily_selected,
            onClick = onOpenDaily,
        )
    }
}
