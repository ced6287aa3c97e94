/*
 * Builds the two cards of the recommend "more" section and lays them out either stacked or in one
 * row. The first card's action wraps toast in RecommendCardToastAction. The second card calls
 * onOpenDaily directly.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.RecommendMoreCardsLazyItem(
    toast: (String) -> Unit,
    onOpenDaily: () -> Unit,
    veryCompact: Boolean,
    fontScale: Float
) {
    // The list is rebuilt on every recomposition. Only the first action is remembered, keyed on
    // toast, so it stays the same instance until a different toast lambda arrives.
    val cards = listOf(
        RecommendMoreItem(
            badge = "品牌红包活动",
            title = "大牌福利天天有",
            cta = "去看看",
            logoRes = R.drawable.recommend_c_brand_gift_cluster_v2,
            logoGradient = listOf(Color(0xFFFFF0F0), Color(0xFFFFF9F4)),
            logoTint = Color(0xFFE63A29),
            toastMessage = "品牌红包活动，即将开放",
            onAction = remember(toast) { RecommendCardToastAction(toast) }
        ),
        RecommendMoreItem(
            badge = "天天红包群",
            title = "每天来领 · 惊喜不断",
            cta = "去看看",
            logoRes = R.drawable.recommend_c_daily_calendar_packet_v2,
            logoGradient = listOf(Color(0xFFFFF6DF), Color(0xFFFFFDF5)),
            logoTint = Color(0xFF8A4A0C),
            toastMessage = "天天红包群，每日红包入口",
            onAction = onOpenDaily
        )
    )
    // Stack the cards vertically on very compact screens or with large font scales.
    if (veryCompact || fontScale >= 1.2f) {
        // The check is inclusive: fontScale 1.2 with veryCompact false still stacks. Each card
        // then spans the full width, with 8 dp between the cards.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            cards.forEach { item ->
                RecommendMoreCard(item = item, modifier = Modifier.fillMaxWidth())
            }
        }
    } else {
        // With fontScale 1.0 and veryCompact false, the cards share one row. weight(1f) on each
        // splits the width left after the 8 dp gap into equal halves, and the cards are
        // top-aligned.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            cards.forEach { item ->
                RecommendMoreCard(item = item, modifier = Modifier.weight(1f))
            }
        }
    }
}
