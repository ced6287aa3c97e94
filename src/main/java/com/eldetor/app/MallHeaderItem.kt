/*
 * Adapts the keyword MutableState to MallHeader's value-and-callback form; each edit writes
 * straight into the state, so readers of it recompose.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.MallHeaderItem(
    keyword: MutableState<String>,
    onRefresh: () -> Unit
) {
    MallHeader(
        keyword = keyword.value,
        onKeywordChange = { keyword.value = it },
        onRefresh = onRefresh
    )
}
