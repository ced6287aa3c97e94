/*
 * A no-argument callback that only sets the shared confirm-create state to false.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class RedpacketMineCloseConfirm(
    private val confirmCreateState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmCreateState.value = false
    }

}
