/*
 * Renders one dynamic room card per lazy list index. Each card gets its room, the first matching
 * message from the current status, the room age, the loading flag and a remembered
 * envelope-opening callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.eldetor.app.data.SocialRedpacketRoomItem
import com.eldetor.app.data.SocialRedpacketStatusResponse

internal class DynamicRoomItemContent(
    private val items: List<SocialRedpacketRoomItem>,
    private val onReward: (Long) -> Unit,
    private val roomStatus: MutableState<SocialRedpacketStatusResponse>,
    private val roomAgeSeconds: MutableState<Long>,
    private val loading: MutableState<Boolean>,
    private val rewardGold: MutableState<Long>,
    private val rewardFailure: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items.get(i)
        DynamicSocialRoomCard(
            item,
            // First message that belongs to this room, if any
            roomStatus.value.messages.firstOrNull { it.roomId == item.id },
            roomAgeSeconds.value,
            loading.value,
            remember(onReward, item) {
                RoomOpenEnvelopeAction(
                    item,
                    loading,
                    onReward,
                    roomStatus,
                    rewardGold,
                    rewardFailure,
                )
            }
        )
    }
}
