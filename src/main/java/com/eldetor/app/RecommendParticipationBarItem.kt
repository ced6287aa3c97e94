/*
 * Places the participation bar in a lazy list item, forwarding today's nullable count and the
 * onOpenMine callback unchanged.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RecommendParticipationBarItem(
    private val todayParticipationCount: Int?,
    private val onOpenMine: () -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        RecommendParticipationBar(
            todayParticipationCount = todayParticipationCount,
            onOpenMine = onOpenMine
        )
    }
}
