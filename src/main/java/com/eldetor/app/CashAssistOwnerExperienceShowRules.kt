/*
 * Creates a new MutableState holding false on every call, so each result is independent.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CashAssistOwnerExperienceShowRules : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
