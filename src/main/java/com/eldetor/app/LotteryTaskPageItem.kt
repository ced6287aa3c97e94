/*
 * Builds the lazy-list item for LotteryTaskPage, giving it one remembered action that changes the
 * shared page index and one that shows a fixed toast message.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.eldetor.app.data.LotteryStatusResponse

internal fun LotteryTaskPageItem(response: LotteryStatusResponse, pageState: MutableIntState, toast: (String) -> Unit): @Composable LazyItemScope.() -> Unit {
    return {
        // The toast action is rebuilt when toast changes, while the page action stays the same
        // instance across recompositions.
        LotteryTaskPage(
            response,
            remember { LotteryTaskOpenMyTicketsAction(pageState) },
            remember(toast) { LotteryTaskToastAction(toast) }
        )
    }
}
