/*
 * Builds a lazy-list item lambda that draws a rounded card with two secondary tasks, sign-in video
 * doubling and a meal subsidy, joined by a divider and wired to callbacks.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal fun MoneyGameplayOtherTasksItem(
    state: MoneyRetentionState,
    actions: MoneyRetentionActions,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        Modifier
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(RetentionCard)
            .padding(14.dp),
    ) {
        SectionTitle("今日其它任务")
        CenterOtherTaskRow(
            title = "签到视频加倍",
            detail = when {
                // This branch wins first, so signVideoClaimed is read only after sign-in. For
                // example, signedToday=false with signVideoClaimed=true still shows the
                // not-yet-signed text.
                !state.signedToday -> "签到后可用"
                state.signVideoClaimed -> "今日已领取"
                else -> "现在可领取"
            },
            badge = "签",
            onClick = actions.onSignVideo,
        )
        MoneyDivider()
        // The meal row's detail text is fixed and reads no state.
        CenterOtherTaskRow(
            title = "午晚饭补",
            detail = "下场11:30开始",
            badge = "饭",
            onClick = actions.onMeal,
        )
    }
}
