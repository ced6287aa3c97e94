/*
 * Starts the daily sign-in call asynchronously, guarded by a shared flag so taps while it is set
 * send nothing.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.UserSession

internal class TaskSignClick(
    private val signingState: MutableState<Boolean>,
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (signingState.value) return
        // The flag is set before enqueue; afterwards it is handed only to TaskSignCallback.
        signingState.value = true
        ApiClient.service.dailySign(UserSession.userId).enqueue(
            TaskSignCallback(onGoldChanged, toast, signingState)
        )
    }
}
