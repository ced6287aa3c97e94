/*
 * Binds one room from a list and the shared screen states into a no-argument callback that calls
 * openEnvelope for that room.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.SocialRedpacketRoomItem
import com.eldetor.app.data.SocialRedpacketStatusResponse

internal class RoomOpenEnvelopeAction(
    private val room: SocialRedpacketRoomItem,
    private val loading: MutableState<Boolean>,
    private val onReward: (Long) -> Unit,
    private val roomStatus: MutableState<SocialRedpacketStatusResponse>,
    private val rewardGold: MutableState<Long>,
    private val rewardFailure: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Hands over the state holders, not snapshots of their values.
        openEnvelope(loading, onReward, roomStatus, rewardGold, rewardFailure, room)
    }
}
