/*
 * Click action that sets the shared cancel confirmation stage to 1 on every tap.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class ReplicaSettingsPageCancelStageClick(
    private val cancelConfirmStage: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        cancelConfirmStage.intValue = 1
    }
}
