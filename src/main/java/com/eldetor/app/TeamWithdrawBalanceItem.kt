/*
 * Draws the team withdraw balance card as a lazy-list item. It is a rounded orange gradient box
 * holding a caption, the available amount in large bold text, and the amount currently being
 * withdrawn beneath it. Both amounts come from the optional withdraw config response and are
 * formatted with money2.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.TeamWithdrawConfigResponse

internal class TeamWithdrawBalanceItem(
    private val response: TeamWithdrawConfigResponse?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Clip comes before background, so the gradient is cut to the 22dp rounded corners.
        // Padding comes after background, so the gradient still fills the whole box while the text
        // is inset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            TeamOrange,
                            Color(0xFFFF9A5C),
                        ),
                    ),
                )
                .padding(22.dp),
        ) {
            Column {
                Text("团队可提现余额", color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
                // If either the response or availableAmount is null, the card shows ¥0.00;
                // otherwise money2 formats the value.
                Text(
                    "¥${response?.availableAmount?.let { money2(it) } ?: "0.00"}",
                    color = Color.White,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp),
                )
                // frozenAmount is shown as the in-progress withdrawal, with the same 0.00 fallback
                // when it or the response is null.
                Text(
                    "提现中 ¥${response?.frozenAmount?.let { money2(it) } ?: "0.00"}",
                    color = Color.White.copy(alpha = 0.82f),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }
    }
}
