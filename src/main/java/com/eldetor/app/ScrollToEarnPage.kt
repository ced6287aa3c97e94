/*
 * A suspend lambda object that jumps the pager to page index 3 at once, without animation.
 */
package com.eldetor.app

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToEarnPage(
    private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(3)
    }
}
