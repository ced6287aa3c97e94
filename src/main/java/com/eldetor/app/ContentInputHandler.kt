/*
 * Keeps content at most 1000 characters; longer input is ignored and the previous text stays.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class ContentInputHandler(private val content: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 1000) {
            content.value = value
        }
    }
}
