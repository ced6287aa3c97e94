package com.eldetor.app

import androidx.compose.foundation.pager.PagerState

/**
 * Animates [pagerState] to [page] using the default scroll animation.
 */
internal suspend fun animatePagerToPage(pagerState: PagerState, page: Int) {
    // Suspends until the scroll finishes or the calling coroutine is cancelled.
    pagerState.animateScrollToPage(page)
}
