/*
 * Renders the red-packet task as a list row whose button hands control to the supplied red-packet
 * callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RedpacketRow(
    private val onGoRedpacket: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TaskRow("拆红包", "观看广告拆红包，获得随机金币", "去完成", onGoRedpacket)
    }
}
