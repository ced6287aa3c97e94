/*
 * Draws a white, pill-shaped row of two equal-width tab labels, with the selected tab held in the
 * shared MutableIntState passed in. The row reads tab.intValue while composing, so it recomposes
 * when any other holder of that state changes it. Tapping a label writes that label's index back
 * to the state, which keeps the caller and this row in step.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReplicaAccountTabsItem(
    private val tab: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    999.dp
                )
            )
            .background(Color.White)
            .padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A label's list position is its tab index, 0 for the first label and 1 for the
            // second. The state should hold 0 or 1, because any other value leaves both labels
            // unhighlighted.
            listOf("金币明细", "现金明细").forEachIndexed { index, label ->
                Text(
                    text = label,
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (tab.intValue == index) Color(0xFFFFF1E5) else Color.Transparent)
                        .clickable { tab.intValue = index }
                        .padding(vertical = 9.dp, horizontal = 0.dp),
                    color = if (tab.intValue == index) Color(0xFFFF6D00) else Color(0xFF555555),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
