/*
 * Renders the mall orders entry card in the mine page list and forwards clicks to onMallOrders.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaMinePageMallOrdersItem(
    val onMallOrders: () -> Unit
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        MallOrderEntryCard(onClick = onMallOrders)
    }
}
