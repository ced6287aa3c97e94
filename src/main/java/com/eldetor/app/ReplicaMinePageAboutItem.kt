/*
 * Renders the about entry of the mine page list as a row whose click calls onAbout.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaMinePageAboutItem(
    val onAbout: () -> Unit
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        ReplicaMineRow(
            title = "关于我们",
            subtitle = "产品信息与当前版本",
            onClick = onAbout
        )
    }
}
