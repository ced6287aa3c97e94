/*
 * Renders one row of the product grid below the featured card, placing up to two cards that split
 * the width equally with 10dp between them.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.MallProductItem

@Composable
internal fun LazyItemScope.MallProductRowItem(
    index: Int,
    filtered: List<MallProductItem>,
    onProductClick: (MallProductItem) -> Unit
) {
    // The first product is shown as the featured card; the rest are laid out two per row.
    val row = filtered.drop(1).chunked(2)[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        row.forEach { item ->
            MallProductCard(
                item = item,
                modifier = Modifier.weight(1f),
                onClick = onProductClick
            )
        }
        // A lone card gets an equal-weight spacer so it keeps half the width instead of stretching
        // across the row.
        if (row.size == 1) Spacer(Modifier.weight(1f))
    }
}
