/*
 * Renders the withdrawal amount input as a single-line outlined field bound to a shared string
 * state. Each edit passes through AmountInputFilter before it reaches that state, and the
 * placeholder hands off to MinAmountHint with the same config data.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import com.eldetor.app.data.TeamWithdrawConfigResponse

internal class AmountField(
    private val amount: MutableState<String>,
    private val data: TeamWithdrawConfigResponse?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val value = amount.value
        val keyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        // remember keeps one filter instance across recompositions, so the text field does not get
        // a new callback on each recomposition.
        val onValueChange = remember { AmountInputFilter(amount) }
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("提现金额") },
            placeholder = { MinAmountHint(data)() },
            keyboardOptions = keyboard,
            singleLine = true
        )
    }
}
