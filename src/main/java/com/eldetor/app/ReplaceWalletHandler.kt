/*
 * Adapts replaceWallet into a one-argument callback, passing the shared wallet request version and
 * wallet state along with each new wallet response.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.WalletBalanceResponse

class ReplaceWalletHandler(
    private val walletRequestVersion: MutableIntState,
    private val wallet: MutableState<WalletBalanceResponse?>
) : (WalletBalanceResponse) -> Unit {
    override fun invoke(newWallet: WalletBalanceResponse) {
        replaceWallet(walletRequestVersion, wallet, newWallet)
    }
}
