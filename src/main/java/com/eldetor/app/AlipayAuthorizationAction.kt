package com.eldetor.app

import android.content.Context
import androidx.compose.runtime.MutableState

internal class AlipayAuthorizationAction(
    private val authorizingAccount: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val context: Context,
    private val authorizationLaunched: MutableState<Boolean>
) : () -> Unit {
    /**
     * Each call forwards the same four captured values to
     * startAlipayAuthorization, in constructor order.
     */
    override fun invoke() = startAlipayAuthorization(authorizingAccount, toast, context, authorizationLaunched)
}
