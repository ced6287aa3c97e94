/*
 * Keeps contact text at most 100 characters; longer input is ignored and the old value stays.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class ContactInputHandler(private val contact: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 100) {
            contact.value = value
        }
    }
}
