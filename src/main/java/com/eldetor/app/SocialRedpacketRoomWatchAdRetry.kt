/*
 * Retry action built from the attempt number and token of an earlier try. Invoking it calls
 * submitRoomChance again with the same shared states, so attempt 1 is resubmitted as 2.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.SocialRedpacketStatusResponse

internal class SocialRedpacketRoomWatchAdRetry(
    private val attempt: Int,
    private val token: String,
    private val toast: (String) -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val roomStatusState: MutableState<SocialRedpacketStatusResponse>,
    private val rewardFailureState: MutableState<String?>,
    private val showCreateRoomState: MutableState<Boolean>
) : (() -> Unit) {

    // Submits the reward again with the next attempt number.
    override fun invoke() {
        // The token is passed on unchanged, and only the attempt counter moves.
        submitRoomChance(
            token = token,
            toast = toast,
            loadingState = loadingState,
            roomStatusState = roomStatusState,
            rewardFailureState = rewardFailureState,
            attempt = attempt + 1,
            showCreateRoomState = showCreateRoomState
        )
    }
}
