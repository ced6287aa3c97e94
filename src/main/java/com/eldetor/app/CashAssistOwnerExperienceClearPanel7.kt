package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistOwnerExperienceClearPanel7(
    private val expandedPanel: MutableState<CashAssistPageTab?>
) : () -> Unit {
    override fun invoke() {
        // Always writes null, so repeated calls leave no panel expanded.
        expandedPanel.value = null
    }
}
