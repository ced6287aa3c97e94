/*
 * Resets the capsule-draw loading flag that CashAssistDrawAction sets before sending the open
 * request.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class CashAssistDrawFinallyHandler(
    private val capsuleDrawLoading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        capsuleDrawLoading.value = false
    }
}
