/*
 * Builds a lazy list item with a fixed task card; tapping it only shows a fixed toast message and
 * opens nothing.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ThirdPartyTaskItem(
    toast: (String) -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        MoneyTaskCard(
            title = "支付宝做任务",
            reward = "HOT",
            progress = "简单做任务，轻松拿金币",
            action = "去完成",
            onClick = { toast("第三方任务稍后接入") },
        )
    }
