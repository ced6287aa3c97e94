/*
 * Explains a failed selection. With no chances left it opens the no-chance dialog. Otherwise it
 * shows a toast picked by whether the phase is waiting_revive.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.MineIslandStatusResponse

internal class MineIslandSelectFailureHintAction(
    private val toast: (String) -> Unit,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
    private val showNoChanceDialog: MutableState<Boolean>,
) : () -> Unit {
    /**
     * A null status counts as zero chances, so the dialog is shown instead of a toast.
     */
    override fun invoke() { val remaining = mineStatus.value?.remainingCount ?: 0
                        if (remaining <= 0) {
                            showNoChanceDialog.value = true
                            return
                        }
                        toast(if (mineStatus.value?.phase == "waiting_revive") "请先处理炸弹" else "请选择上方未打开的红包")
                    }
}
