/*
 * Adapts updateGoldBalance into a (Long) -> Unit callback by binding the walletRequestVersion
 * counter and wallet state, so callers supply only the gold value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.WalletBalanceResponse

internal class UpdateGoldBalanceRef(
    private val walletRequestVersion: MutableIntState,
    private val wallet: MutableState<WalletBalanceResponse?>,
) : (Long) -> Unit {
    override fun invoke(gold: Long) {
        updateGoldBalance(walletRequestVersion, wallet, gold)
    }
}
