/*
 * Draws one rounded, tappable card: a weighted column on the left with a title, a lottery line
 * and, when enabled, a cash-assist line, plus a fixed "去看看 ›" prompt on the right. All text comes
 * from MoneyRetentionState, and a tap anywhere on the card calls onActivityCenter.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The Earn tab's entry to the Activity tab: a summary of the lottery and cash-assist state. */
@Composable
internal fun ActivityCenterShortcutCard(state: MoneyRetentionState, onActivityCenter: () -> Unit) {
    // Modifier order matters: the 14dp horizontal margin sits outside the background and the click
    // area, while the 16dp padding lies inside them.
    Row(
        Modifier.padding(horizontal = 14.dp).fillMaxWidth().background(Color(0xFFFFF2E5), RoundedCornerShape(20.dp))
            .clickable(onClick = onActivityCenter).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text("活动中心", color = Color(0xFF201E1C), fontSize = 17.sp, fontWeight = FontWeight.Black)
            // A ready lottery shows the ticket count and draw label, e.g. 3 tickets gives "好运抽奖 ·
            // 我的奖券 3 张" followed by the label; otherwise the headline, or a placeholder when the
            // headline is blank.
            Text(
                if (state.lotteryReady) "好运抽奖 · 我的奖券 ${state.lotteryTicketCount} 张 ${state.lotteryDrawLabel}"
                else state.lotteryHeadline.ifBlank { "好运福利抽奖筹备中" },
                color = Color(0xFF77716C), fontSize = 12.sp
            )
            if (state.cashAssistVisible) Text(
                when {
                    // Pending capsules take precedence over the joined state, e.g. 2 pending gives
                    // "好友助力 · 2颗助力球待抽取" even when joined.
                    state.cashAssistPendingCapsules > 0 -> "好友助力 · ${state.cashAssistPendingCapsules}颗助力球待抽取"
                    state.cashAssistJoined -> "好友助力进行中"
                    else -> "好友助力抽现金开放中"
                },
                color = Color(0xFFE94A14), fontSize = 12.sp
            )
        }
        Text("去看看 ›", color = Color(0xFFE94A14), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
