/*
 * Draws the daily-activity card as a lazy-list item, reading the activity score from
 * MoneyRetentionState and sending the task button's click to MoneyRetentionActions.onMore. A top
 * row shows the label, the score and a "/100" suffix, with the button pushed to the right edge.
 * Below it, a bar fills in proportion to the score, followed by a fixed caption. The bar's value
 * comes from a MoneyGameplayCenterActivityProgress lambda, which clamps the score to 0–100 before
 * scaling it.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class MoneyGameplayCenterCardItem(
    private val state: MoneyRetentionState,
    private val actions: MoneyRetentionActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Modifier order matters here. The outer horizontal padding acts as a margin outside the
        // card, clip comes before background so the fill takes the rounded shape, and the last
        // padding insets the content inside the border.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(RetentionCard)
                .border(1.dp, RetentionLine, RoundedCornerShape(20.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "今日活跃度",
                    color = RetentionText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black,
                )
                // The leading space keeps the score apart from the label, since the Row adds no
                // spacing between its children.
                Text(
                    text = " ${state.activity}",
                    color = RetentionOrange,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                )
                // Weight 1f lets this suffix take all leftover width, which pushes the button to
                // the end of the row.
                Text("/100", modifier = Modifier.weight(1f), color = RetentionSubText, fontSize = 16.sp)
                RetentionActionButton(
                    text = "查看任务",
                    onClick = actions.onMore,
                )
            }
            // With activity 45 the bar fills 0.45 of its width, and with 130 it is clamped to
            // full.
            LinearProgressIndicator(
                progress = MoneyGameplayCenterActivityProgress(state),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(8.dp)
                    .clip(CircleShape),
                color = RetentionOrange,
                trackColor = Color(0xFFFFE7D2),
            )
            Text(
                text = "任意玩法完成广告，均累计今日进度",
                modifier = Modifier.padding(top = 8.dp),
                color = RetentionSubText,
                fontSize = 13.sp,
            )
        }
    }
}
