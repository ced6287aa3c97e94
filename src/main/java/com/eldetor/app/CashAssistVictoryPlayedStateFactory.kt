/*
 * Each call creates a new Compose string state for the victory-played value, starting as an empty
 * string.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CashAssistVictoryPlayedStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
