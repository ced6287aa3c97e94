/*
 * Builds the lazy-list item for LotteryEventTabs, passing the shared page index as the shown
 * selection and, through LotteryPageListener, as the value that tab selections write.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

internal fun LotteryEventTabsItem(pageState: MutableIntState): @Composable LazyItemScope.() -> Unit {
    return {
        // remember keeps one listener instance across recompositions.
        LotteryEventTabs(
            pageState.intValue,
            remember { LotteryPageListener(pageState) }
        )
    }
}
