/*
 * Handles dismissing the dialog by clearing the shared flag that shows the create-room dialog.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SocialRedpacketRoomDismissClick(
    private val showCreateRoomState: MutableState<Boolean>
) : (() -> Unit) {

    override fun invoke() {
        showCreateRoomState.value = false
    }
}
