/*
 * Builds a lazy-list item lambda that draws a rounded card of daily tasks. It holds a sign-in row,
 * a mall-browsing row and, when enabled, an ad-challenge row, with dividers between them. State is
 * only read here, and every click goes back through MoneyRetentionActions.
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

/**
 * Horizontal padding comes before clip and background, so the card is inset from the list edges.
 * The inner 14 dp padding spaces the rows inside the coloured area.
 */
internal fun MoneyDailyTasksItem(
    actions: MoneyRetentionActions,
    state: MoneyRetentionState,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        Modifier
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(RetentionCard)
            .padding(14.dp),
    ) {
        SectionTitle("今日任务", "查看全部", actions.onMore)
        // The label checks signing before signedToday, so a request in flight shows the
        // in-progress label even when signedToday is true. The done flag follows signedToday
        // alone.
        MoneyDailyTaskRow(
            icon = "签",
            title = "每日签到",
            detail = "今天登录即可领取",
            badge = "",
            action = if (state.signing) "签到中" else if (state.signedToday) "已完成" else "去签到",
            done = state.signedToday,
            onClick = actions.onSign,
        )
        MoneyDivider()
        // This row is never marked done, and none of its fields read state.
        MoneyDailyTaskRow(
            icon = "逛",
            title = "逛精选好物",
            detail = "看看今日实用好物推荐",
            badge = "好物任务",
            action = "去看看",
            done = false,
            onClick = actions.onBrowseMall,
        )
        // The divider sits inside the condition, so no stray divider shows when the challenge row
        // is hidden. Challenge fields pass through unchanged for the row to judge.
        if (state.adChallengeEnabled) {
            MoneyDivider()
            DailyAdChallengeTaskRow(
                current = state.adChallengeCurrent,
                target = state.adChallengeTarget,
                rewardGold = state.adChallengeRewardGold,
                completed = state.adChallengeCompleted,
                claimed = state.adChallengeClaimed,
                canClaim = state.adChallengeCanClaim,
                claiming = state.adChallengeClaiming,
                onClick = actions.onDailyAdChallenge,
            )
        }
    }
}
