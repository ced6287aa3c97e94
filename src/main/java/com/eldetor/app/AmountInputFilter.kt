package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class AmountInputFilter(private val amount: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // Keep only digits and the decimal point, at most 10 characters
        val filtered = input.filter { it.isDigit() || it == '.' }
        // Truncation runs after filtering, so the 10-character limit counts only kept characters.
        amount.value = filtered.take(10)
    }
}
