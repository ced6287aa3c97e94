/*
 * Callback that opens settings by setting the shared showSettings flag to true.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class ShowSettingsAction(
    private val showSettings: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSettings.value = true
    }
}
