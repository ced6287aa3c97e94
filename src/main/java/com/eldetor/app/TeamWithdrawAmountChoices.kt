/*
 * Draws up to three preset withdrawal buttons in a row and writes the tapped preset into the
 * shared amount string, which is the same state the amount text field edits. The presets are the
 * configured minimum plus 1.00 and 5.00, with duplicates removed, kept only when they lie between
 * the minimum and the maximum.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.TeamWithdrawConfigResponse

internal class TeamWithdrawAmountChoices(
    private val config: TeamWithdrawConfigResponse,
    private val amount: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // If min formats as 1.00, distinct leaves 1.00 and 5.00. If min is 2.00 and the max is at
        // least 5, 1.00 falls below the minimum and the buttons are 2.00 and 5.00. A max below the
        // minimum leaves no buttons.
        val min = money2(config.minWithdrawAmount)
        // Preset amounts within the configured minimum and maximum
        val choices = listOf(min, "1.00", "5.00").distinct()
            .filter { decimalOrZero(it) >= decimalOrZero(min) && decimalOrZero(it) <= decimalOrZero(config.maxWithdrawAmount) }
            .take(3)
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("选择提现金额", color = TeamText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (choice in choices) {
                    // Selection uses plain string equality, so a typed 5 does not highlight the
                    // 5.00 button.
                    val selected = amount.value == choice
                    // Keyed on choice, so each button keeps its click lambda until its preset
                    // changes.
                    val onClick = remember(choice) { { amount.value = choice } }
                    // weight(1f) gives each shown button an equal share of the row width, whether
                    // one, two or three appear.
                    Text(
                        "¥$choice",
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                            .background(if (selected) TeamOrange else Color.White)
                            .border(1.dp, TeamOrange, RoundedCornerShape(12.dp))
                            .clickable(onClick = onClick)
                            .padding(horizontal = 0.dp, vertical = 14.dp),
                        color = if (selected) Color.White else TeamOrange,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
