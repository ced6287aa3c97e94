/*
 * Builds a lazy list item showing a task card with constant texts; tapping it only runs the given
 * callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun RedpacketTaskItem(
    onGoRedpacket: () -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        MoneyTaskCard(
            title = "天天开红包",
            reward = "3000至60万金币",
            progress = "每天30次  0/30",
            action = "去观看",
            onClick = onGoRedpacket,
        )
    }
