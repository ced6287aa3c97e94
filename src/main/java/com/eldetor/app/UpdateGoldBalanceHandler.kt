/*
 * Wraps updateGoldBalance as a callback taking a gold balance, forwarding it together with the
 * shared wallet request version and wallet state.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.WalletBalanceResponse

class UpdateGoldBalanceHandler(
    private val walletRequestVersion: MutableIntState,
    private val wallet: MutableState<WalletBalanceResponse?>
) : (Long) -> Unit {
    override fun invoke(goldBalance: Long) {
        updateGoldBalance(walletRequestVersion, wallet, goldBalance)
    }
}
