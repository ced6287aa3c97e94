/*
 * Bundles every state holder that loginWithSms needs into one object, so a button can take it
 * directly as its click handler. Unlike the phone-token flow, no smsFallback state is carried.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * A () -> Unit that forwards the phone and code inputs and all session states to
 * loginWithSms.
 */
class LoginWithSmsAction(
    private val toast: (String) -> Unit,
    private val phoneInput: MutableState<String>,
    private val smsCodeInput: MutableState<String>,
    private val loginPending: MutableState<Boolean>,
    private val context: Context,
    private val currentUserId: MutableState<Long>,
    private val currentDisplayUid: MutableState<String>,
    private val currentNickname: MutableState<String>,
    private val currentAvatarId: MutableState<Int>,
    private val currentLoginType: MutableState<String>,
    private val currentMaskedPhone: MutableState<String>,
    private val showPhoneLogin: MutableState<Boolean>
) : () -> Unit {
    /**
     * Passes the MutableState holders themselves, not their values. loginWithSms therefore sees
     * the inputs as they are when the click happens and can write results back into the session
     * states.
     */
    override fun invoke() {
        loginWithSms(
            toast,
            phoneInput,
            smsCodeInput,
            loginPending,
            context,
            currentUserId,
            currentDisplayUid,
            currentNickname,
            currentAvatarId,
            currentLoginType,
            currentMaskedPhone,
            showPhoneLogin
        )
    }
}
