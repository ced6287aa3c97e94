/*
 * Click handler that opens the logout confirmation by setting showLogoutConfirm to true.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class ShowLogoutConfirmAction(
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = true
    }
}
