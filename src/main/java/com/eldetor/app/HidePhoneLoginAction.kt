/*
 * Action that hides the phone-login view by clearing its shared flag.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class HidePhoneLoginAction(private val showPhoneLogin: MutableState<Boolean>) : () -> Unit { override fun invoke() {
        showPhoneLogin.value = false
    } }
