/*
 * Fills the recommend home lazy list: when invoked with a LazyListScope, it adds eight items in a
 * fixed order, namely header, status, hero, shortcuts, treasure, feed ad, more title and more
 * cards. Every constructor value is captured and passed unchanged to the composable of the items
 * that use it. onOpenMine reaches three items (status, hero, shortcuts), while onOpenSocial and
 * fontScale each reach two.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal class RecommendHomeLazyListContent(
    private val gold: Long,
    private val onOpenGoldDetail: () -> Unit,
    private val todayParticipationCount: Int?,
    private val onOpenMine: () -> Unit,
    private val compact: Boolean,
    private val fontScale: Float,
    private val boxScope: BoxWithConstraintsScope,
    private val horizontalPadding: Float,
    private val heroBenefitGoldForPreview: Int?,
    private val onOpenSocial: () -> Unit,
    private val onOpenTreasure: () -> Unit,
    private val informationFeedAd: @Composable (Float) -> Unit,
    private val toast: (String) -> Unit,
    private val onOpenDaily: () -> Unit,
    private val veryCompact: Boolean
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        curr: LazyListScope
    ) {
        // Each key is a distinct constant string, so Compose keeps every item's state across
        // recompositions. A new item needs its own unique key, because a duplicate key in one lazy
        // list throws.
        curr.item(
            key = "recommend_header",
            content = { RecommendHomeHeaderContent(gold, onOpenGoldDetail) }
        )
        curr.item(
            key = "recommend_status",
            content = { RecommendHomeStatusContent(todayParticipationCount, onOpenMine) }
        )
        curr.item(
            key = "recommend_hero",
            content = { RecommendHomeHeroContent(compact, fontScale, boxScope, horizontalPadding, heroBenefitGoldForPreview, onOpenMine, onOpenSocial) }
        )
        curr.item(
            key = "recommend_shortcuts",
            content = { RecommendHomeShortcutsContent(onOpenMine, onOpenSocial) }
        )
        curr.item(
            key = "recommend_treasure",
            content = { RecommendHomeTreasureContent(onOpenTreasure) }
        )
        curr.item(
            key = "recommend_feed_ad",
            content = { RecommendHomeFeedAdContent(informationFeedAd) }
        )
        curr.item(
            key = "recommend_more_title",
            content = { RecommendHomeMoreTitleContent() }
        )
        // This is the last item. veryCompact and fontScale decide whether its two cards are
        // stacked or placed side by side.
        curr.item(
            key = "recommend_more_cards",
            content = { RecommendMoreCardsLazyItem(toast, onOpenDaily, veryCompact, fontScale) }
        )
    }
}
