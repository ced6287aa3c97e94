/*
 * Chooses the label for the extra-chance button. Loading is checked before availability, and when
 * no chance can be obtained the label reports the daily limit.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.MineNoChanceButtonText(loading: Boolean, canGetChance: Boolean) {
    Text(
        text = when {
            loading -> "广告加载中…"
            canGetChance -> "▶  看广告获取 1 次"
            else -> "今日获取次数已达上限"
        },
        fontSize = 17.sp,
        fontWeight = FontWeight.Black,
    )
}
