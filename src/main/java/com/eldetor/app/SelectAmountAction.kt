/*
 * Click callback that copies its fixed option string into the shared amount state.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SelectAmountAction(
    private val option: String,
    private val amount: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amount.value = option
    }
}
