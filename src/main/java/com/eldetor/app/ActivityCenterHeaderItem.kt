/*
 * Holds lottery and cash-assist status flags plus an open count and refresh callback, and renders
 * them as one ActivityCenterHeader inside a lazy list item.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ActivityCenterHeaderItem(
    private val openCount: Int,
    private val lotteryLoading: Boolean,
    private val cashAssistLoading: Boolean,
    private val lotteryFailed: Boolean,
    private val cashAssistFailed: Boolean,
    private val onRefresh: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both flags are ORed, so the header shows loading while either request runs and failure
        // if either fails.
        ActivityCenterHeader(
            openCount = openCount,
            loading = lotteryLoading || cashAssistLoading,
            failed = lotteryFailed || cashAssistFailed,
            onRefresh = onRefresh
        )
    }
}
