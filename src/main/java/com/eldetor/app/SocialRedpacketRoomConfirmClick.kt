/*
 * Handles the confirm click in the create-room dialog. It reads the title and blessing from shared
 * Compose states and passes them, together with the loading, toast, status, age, dialog and
 * failure states, to createRoom. Those states are owned by the caller, so whatever createRoom
 * writes to them shows up in the UI.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.SocialRedpacketStatusResponse

import kotlin.text.isBlank

internal class SocialRedpacketRoomConfirmClick(
    private val newRoomTitleState: MutableState<String>,
    private val newRoomBlessingState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val roomStatusState: MutableState<SocialRedpacketStatusResponse>,
    private val roomAgeSecondsState: MutableState<Long>,
    private val showCreateRoomState: MutableState<Boolean>,
    private val rewardFailureState: MutableState<String?>
) : (() -> Unit) {

    override fun invoke() {
        // If either field is empty or holds only whitespace, the click does nothing and shows no
        // toast.
        if (newRoomTitleState.value.isNotBlank() && newRoomBlessingState.value.isBlank().not()) {
            createRoom(
                loadingState = loadingState,
                toast = toast,
                roomStatusState = roomStatusState,
                roomAgeSecondsState = roomAgeSecondsState,
                showCreateRoomState = showCreateRoomState,
                rewardFailureState = rewardFailureState,
                title = newRoomTitleState.value,
                blessing = newRoomBlessingState.value
            )
        }
    }
}
