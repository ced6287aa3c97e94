/*
 * Confirms logout by first clearing the flag to hide the confirmation, then calling leaveAccount
 * with the context and an activity that may be null.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState

internal class LeaveAccountAction(
    private val showLogoutConfirm: MutableState<Boolean>,
    private val context: Context,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
        leaveAccount(context, activity)
    }
}
