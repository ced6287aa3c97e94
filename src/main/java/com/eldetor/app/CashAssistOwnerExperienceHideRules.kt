/*
 * Sets the shared Boolean state to false each time it is invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistOwnerExperienceHideRules(
    private val showRules: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRules.value = false
    }
}
