/*
 * Each call builds a new observable Boolean state that starts as false.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CashAssistWinPlayedStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
