/*
 * A callback holding a MutableState flag that sets cashAssistMallVisitPending to false on every
 * invocation.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetCashAssistMallVisitPendingFalse(
    private val cashAssistMallVisitPending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        cashAssistMallVisitPending.value = false
    }
}
