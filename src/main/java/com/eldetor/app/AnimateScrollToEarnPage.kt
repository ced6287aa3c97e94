/*
 * A suspend lambda object that runs a pager's animated scroll to page index 3 when invoked.
 */
package com.eldetor.app

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class AnimateScrollToEarnPage(
    private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(3)
    }
}
