/*
 * Renders a lazy-list item as a wide brand image card that shows a toast when tapped.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class RedpacketBrandHomeBrandCard(
    private val toast: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        SelectedWideCard(
            drawableRes = R.drawable.recommend_brand_selected,
            onClick = remember(toast) { RedpacketBrandHomeToastAction(toast) },
        )
    }
}
