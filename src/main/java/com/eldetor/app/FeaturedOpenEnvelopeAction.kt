/*
 * Binds one featured room and the shared screen states into a no-argument callback that runs
 * openEnvelope for that room.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.SocialRedpacketRoomItem
import com.eldetor.app.data.SocialRedpacketStatusResponse

internal class FeaturedOpenEnvelopeAction(
    private val featured: SocialRedpacketRoomItem,
    private val loading: MutableState<Boolean>,
    private val onReward: (Long) -> Unit,
    private val roomStatus: MutableState<SocialRedpacketStatusResponse>,
    private val rewardGold: MutableState<Long>,
    private val rewardFailure: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Passes the state holders themselves rather than their current values.
        openEnvelope(loading, onReward, roomStatus, rewardGold, rewardFailure, featured)
    }
}
