/*
 * Builds lazy-list item content with a centered row of text buttons: refresh always, and load-more
 * only when hasMore is true.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Footer row with refresh and, when more pages exist, load-more buttons.
internal fun redpacketMineRefreshFooter(
    onRefresh: () -> Unit,
    busy: Boolean,
    hasMore: Boolean,
    onMore: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        // Both buttons are disabled while busy, so no refresh or load-more can start during an
        // ongoing operation.
        TextButton(onClick = onRefresh, enabled = !busy) {
            Text("刷新")
        }
        if (hasMore) {
            TextButton(onClick = onMore, enabled = !busy) {
                Text("加载更多")
            }
        }
    }
}
