/*
 * Renders the online support row of the mine page list; clicking it only shows a fixed toast
 * message.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaMinePageOnlineSupportItem(
    val toast: (String) -> Unit
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        ReplicaMineRow(
            title = "在线客服",
            onClick = { toast("在线客服稍后接入") }
        )
    }
}
