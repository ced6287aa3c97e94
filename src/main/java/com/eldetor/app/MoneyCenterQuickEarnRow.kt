/*
 * Draws a rounded white card holding four QuickEarnItem entries in one row. The first, second and
 * fourth entries pass their clicks to the matching constructor callbacks. The third has no
 * callback of its own and only calls toast with a fixed message. Content is an extension on
 * LazyItemScope, so it must be called inside a lazy list item.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class MoneyCenterQuickEarnRow(
    private val onGoRedpacket: () -> Unit,
    private val onTreasureBox: () -> Unit,
    private val toast: (String) -> Unit,
    private val onGoInvite: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Clip comes before background so the white fill follows the 16 dp corners. Padding is
        // applied last and only vertically, so SpaceAround spreads the entries across the full
        // width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
        ) {
            QuickEarnItem("天天红包", "￥", Color(0xFFFFE2D5), Color(0xFFFF5A2F), onGoRedpacket)
            QuickEarnItem("神秘宝箱", "箱", Color(0xFFFFF2D1), Color(0xFFD58B00), onTreasureBox)
            QuickEarnItem("答题赚钱", "答", Color(0xFFE7F8EF), Color(0xFF14995C)) { toast("答题任务稍后接入") }
            QuickEarnItem("邀请赚钱", "邀", Color(0xFFE9F4FF), Color(0xFF2478D4), onGoInvite)
        }
    }
}
