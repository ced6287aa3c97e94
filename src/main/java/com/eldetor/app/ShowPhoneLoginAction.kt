/*
 * A reusable callback that switches smsFallback off and then shows phone login, through two shared
 * states.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class ShowPhoneLoginAction(
    private val smsFallback: MutableState<Boolean>,
    private val showPhoneLogin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        smsFallback.value = false
        showPhoneLogin.value = true
    }
}
