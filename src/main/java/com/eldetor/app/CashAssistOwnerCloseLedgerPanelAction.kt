/*
 * Sets the shared nullable CashAssistPageTab state to null each time it is invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistOwnerCloseLedgerPanelAction(
    private val expandedPanel: MutableState<CashAssistPageTab?>
) : () -> Unit {
    override fun invoke() {
        expandedPanel.value = null
    }
}
