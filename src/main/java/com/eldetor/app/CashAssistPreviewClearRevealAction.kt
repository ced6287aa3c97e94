/*
 * When invoked, it sets the shared preview reveal state to null, which clears the shown reveal.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistPreviewClearRevealAction(
    private val previewReveal: MutableState<CashAssistCapsuleReveal?>
) : () -> Unit {
    override fun invoke() {
        previewReveal.value = null
    }
}
