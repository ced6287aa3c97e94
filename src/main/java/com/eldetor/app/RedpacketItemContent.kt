/*
 * Renders one row of the red packet message list and wires its click to opening that packet. The
 * row shows as opening only when the shared opening id is set and equals the item's id. The click
 * hands every shared state, callback and the stored coroutine scope on to openPacket.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.ads.FeedAdManager
import com.eldetor.app.data.RedpacketGroupResponse
import com.eldetor.app.data.RedpacketMessageItem

import kotlinx.coroutines.CoroutineScope

internal class RedpacketItemContent(
    private val items: List<RedpacketMessageItem>,
    private val feedAdManager: FeedAdManager,
    private val openingId: MutableState<Long?>,
    private val showRewardVideo: (String, () -> Unit, (String) -> Unit) -> Unit,
    private val loading: MutableState<Boolean>,
    private val onGoldChanged: ((Long) -> Unit)?,
    private val toast: (String) -> Unit,
    private val group: MutableState<RedpacketGroupResponse?>,
    private val visibleCount: MutableIntState,
    private val liveMembers: MutableIntState,
    private val scope: CoroutineScope,
    private val receivedRewardGold: MutableState<Long?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val item = items[index]
        // Reading the state here makes the row recompose when the opening id changes.
        val currentOpeningId = openingId.value
        RedpacketMessageRow(
            item,
            currentOpeningId != null && currentOpeningId == item.id,
            feedAdManager
        ) {
            // The LazyItemScope parameter is also named scope, so this.scope is needed to pass the
            // stored coroutine scope.
            openPacket(showRewardVideo, loading, onGoldChanged, toast, group, visibleCount, liveMembers, openingId, this.scope, receivedRewardGold, item)
        }
    }
}
