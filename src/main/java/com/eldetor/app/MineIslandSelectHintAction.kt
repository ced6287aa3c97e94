/*
 * Shows a toast about picking an envelope, and uses a separate message while the phase is
 * waiting_revive.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.MineIslandStatusResponse

internal class MineIslandSelectHintAction(
    private val toast: (String) -> Unit,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
) : () -> Unit {
    override fun invoke() {
        toast(if (mineStatus.value?.phase == "waiting_revive") "请先处理炸弹" else "请直接点击上方未打开的红包")
    }
}
