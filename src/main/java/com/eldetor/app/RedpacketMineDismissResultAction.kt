/*
 * Sets the shared shownResult holder to null when invoked, so nothing reading it has a packet and
 * result left to show.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import kotlin.Pair

internal class RedpacketMineDismissResultAction(
    private val shownResult: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>
) : () -> Unit {
    override fun invoke() {
        shownResult.value = null
    }
}
