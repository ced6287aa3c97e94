/*
 * Creates a new MutableState holding false on every call, so separate calls never share one state.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CashAssistOwnerExperienceOpenRequested : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
