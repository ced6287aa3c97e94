/*
 * Action that turns on the shared SMS-fallback flag when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class SmsFallbackAction(private val smsFallback: MutableState<Boolean>) : () -> Unit { override fun invoke() {
        smsFallback.value = true
    } }
