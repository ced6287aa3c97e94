/*
 * Renders the featured room card as a lazy list item. It passes the card the current room age, the
 * loading flag and a remembered callback that opens the room's envelope.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.eldetor.app.data.SocialRedpacketRoomItem
import com.eldetor.app.data.SocialRedpacketStatusResponse

internal class FeaturedRoomItem(
    private val featured: SocialRedpacketRoomItem,
    private val onReward: (Long) -> Unit,
    private val roomAgeSeconds: MutableState<Long>,
    private val loading: MutableState<Boolean>,
    private val roomStatus: MutableState<SocialRedpacketStatusResponse>,
    private val rewardGold: MutableState<Long>,
    private val rewardFailure: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading roomAgeSeconds and loading here makes this item recompose whenever either state
        // changes.
        FeaturedSocialRoomCard(
            featured,
            roomAgeSeconds.value,
            loading.value,
            remember(onReward, featured) {
                FeaturedOpenEnvelopeAction(
                    featured,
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
