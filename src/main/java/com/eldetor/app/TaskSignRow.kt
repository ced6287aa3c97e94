/*
 * Renders the daily sign-in row, reading the shared signing flag so the button shows the busy
 * label while a request is pending.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TaskSignRow(
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val signingState: MutableState<Boolean>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val btn = if (signingState.value) "签到中" else "签到"
        // Remembered per callback pair so recomposition keeps one handler; signingState is not a
        // key, so the handler keeps its first state object.
        val onClick = remember(onGoldChanged, toast) { TaskSignClick(signingState, onGoldChanged, toast) }
        TaskRow("每日签到", "签到领取金币，奖励可在后台配置", btn, onClick)
    }
}
