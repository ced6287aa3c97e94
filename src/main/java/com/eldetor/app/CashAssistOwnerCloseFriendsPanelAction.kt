/*
 * When invoked, it sets the shared expanded-panel state to null, so no panel stays open.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistOwnerCloseFriendsPanelAction(
    private val expandedPanel: MutableState<CashAssistPageTab?>
) : () -> Unit {
    override fun invoke() {
        expandedPanel.value = null
    }
}
