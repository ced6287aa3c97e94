/*
 * Input callback that stores only the digits of typed text, capped at eleven, so "138-0013-8000"
 * becomes "13800138000".
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class PhoneInputFilter(private val phoneInput: MutableState<String>) : (String) -> Unit { override fun invoke(value: String) {
                phoneInput.value = value.filter { it.isDigit() }.take(11)
            } }
