/*
 * Click handler that closes the logout confirmation by clearing showLogoutConfirm.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class DismissLogoutConfirmAction(
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
    }
}
