/*
 * Builds a lazy list item with a fixed task card whose tap is handed entirely to the provided
 * treasure box callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun TreasureBoxTaskItem(
    onTreasureBox: () -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        MoneyTaskCard(
            title = "每日开宝箱",
            reward = "按广告实际收益动态结算",
            progress = "可开神秘宝箱",
            action = "开宝箱",
            onClick = onTreasureBox,
        )
    }
