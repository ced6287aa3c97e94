/*
 * Returns the cancel confirmation to stage 0, where the label shows permanent cancel unless
 * loading.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class ResetCancelStageAction(
    private val cancelConfirmStage: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        cancelConfirmStage.intValue = 0
    }
}
