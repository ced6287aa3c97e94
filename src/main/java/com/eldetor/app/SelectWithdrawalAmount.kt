/*
 * Click action that copies the option's amount string into the shared amount state, replacing any
 * previous entry.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.WithdrawalAmountOption

internal class SelectWithdrawalAmount(
    private val option: WithdrawalAmountOption,
    private val amount: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amount.value = option.amount
    }
}
