package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * Callable as () -> Unit; each call forwards the captured states to sendSmsCode.
 */
class SendSmsCodeAction(
    private val toast: (String) -> Unit,
    private val phoneInput: MutableState<String>,
    private val smsSending: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        sendSmsCode(toast, phoneInput, smsSending)
    }
}
