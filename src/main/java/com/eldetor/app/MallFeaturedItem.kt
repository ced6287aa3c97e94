/*
 * Shows the first filtered product as the featured card, padded 14dp on each side; first() throws
 * on an empty list, so this item must only be emitted when filtered is non-empty.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.MallProductItem

@Composable
internal fun LazyItemScope.MallFeaturedItem(
    filtered: List<MallProductItem>,
    onProductClick: (MallProductItem) -> Unit
) {
    FeaturedMallCard(
        filtered.first(),
        Modifier.padding(horizontal = 14.dp),
        onProductClick
    )
}
