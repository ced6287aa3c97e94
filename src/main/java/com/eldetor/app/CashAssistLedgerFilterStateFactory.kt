/*
 * Each call returns a new Compose state that holds the ledger filter and starts at All.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CashAssistLedgerFilterStateFactory : () -> MutableState<CashAssistLedgerFilter> {
    override fun invoke(): MutableState<CashAssistLedgerFilter> {
        return mutableStateOf(CashAssistLedgerFilter.All)
    }
}
