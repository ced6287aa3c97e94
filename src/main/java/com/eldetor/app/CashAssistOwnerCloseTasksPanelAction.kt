/*
 * Sets the shared nullable CashAssistPageTab state to null when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistOwnerCloseTasksPanelAction(
    private val expandedPanel: MutableState<CashAssistPageTab?>
) : () -> Unit {
    override fun invoke() {
        expandedPanel.value = null
    }
}
