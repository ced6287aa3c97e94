/*
 * Renders one packet's claim result as a card inside a lazy list item. shownResult is cleared when
 * the card's trailing callback fires.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import kotlin.Pair

/**
 * The packet and result are fixed per item.
 */
internal class RedpacketMineResultItem(
    private val packet: RedpacketMinePacket,
    private val result: RedpacketMineClaimResult,
    private val shownResult: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>
) {
    @Composable
    fun LazyItemScope.Content() {
        RedpacketMineResultCard(
            packet,
            result
        ) {
            // Writes null whatever pair shownResult currently holds, even if it is not this item's
            // pair.
            shownResult.value = null
        }
    }
}
