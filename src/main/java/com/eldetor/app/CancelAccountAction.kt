/*
 * Drives a two-step account cancellation as a click handler. The shared cancelConfirmStage decides
 * whether a click only advances the confirmation or calls cancelAccount, and
 * CancelAccountButtonLabel reads the same state to pick its text.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class CancelAccountAction(
    private val cancelConfirmStage: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val context: Context,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        // Stage 1 asks for a second confirmation before the account is cancelled.
        if (cancelConfirmStage.intValue == 1) {
            cancelConfirmStage.intValue = 2
        } else {
            // Any stage other than 1 reaches here, including 0 and 2, and the stage state itself
            // is passed along.
            cancelAccount(
                loading = loading,
                toast = toast,
                confirmStage = cancelConfirmStage,
                context = context,
                activity = activity,
            )
        }
    }
}
