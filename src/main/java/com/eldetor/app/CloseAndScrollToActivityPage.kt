/*
 * Callback that hides the money gameplay center, then animates the pager to page index 2.
 */
package com.eldetor.app

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloseAndScrollToActivityPage(
    private val pagerScope: CoroutineScope,
    private val moneyGameplayCenterVisible: MutableState<Boolean>,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        moneyGameplayCenterVisible.value = false
        // animateScrollToPage suspends, so it runs in a launched coroutine, and invoke returns
        // before scrolling ends.
        pagerScope.launch {
            // Pager index 2
            pagerState.animateScrollToPage(2)
        }
    }
}
