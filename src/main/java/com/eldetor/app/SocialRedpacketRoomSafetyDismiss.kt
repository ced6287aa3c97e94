/*
 * Dismiss action that sets the shared showSafety state to false, so composables reading it
 * recompose.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SocialRedpacketRoomSafetyDismiss(
    private val showSafety: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSafety.value = false
    }
}
