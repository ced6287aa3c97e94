/*
 * Clears the envelope selection by setting the selected index to -1.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class MineIslandClearSelectionAction(private val selectedEnvelope: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedEnvelope.intValue = -1
    }
}
