/*
 * Input callback that stores only the digits of typed text, capped at six, so "12 34-567" becomes
 * "123456".
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class SmsCodeInputFilter(private val smsCodeInput: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) {
                smsCodeInput.value = value.filter { it.isDigit() }.take(6)
            } }
