/*
 * Runs one refresh pass as a suspend callback, passing its shared states to helper functions. It
 * first reloads the packet list through refreshPackets, then refetches the open detail if there is
 * one, and finally refreshes the balance. The steps run one after another in that order, so an
 * exception thrown by any call skips the steps after it.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRepository

internal class RedpacketMineLoadCoroutine(
    private val repository: RedpacketMineRepository,
    private val packetCursorState: MutableState<String?>,
    private val serverBaseState: MutableState<Long>,
    private val elapsedBaseState: MutableState<Long>,
    private val nowState: MutableState<Long>,
    private val packetsState: MutableState<List<RedpacketMinePacket>>,
    private val detailState: MutableState<RedpacketMineDetail?>,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    private val onReward: (Long) -> Unit,
    private val balanceState: MutableState<Long?>,
    private val account: Long,
) : suspend () -> Unit {
    override suspend fun invoke() {
        refreshPackets(repository, packetCursorState, serverBaseState, elapsedBaseState, nowState, packetsState)
        // detailState is read once here, and when it is null no detail request is made. The
        // fetched detail goes through acceptDetail before it replaces detailState.
        detailState.value?.let { detail ->
            val next = repository.detail(detail.packet.id)
            acceptDetail(serverBaseState, elapsedBaseState, nowState, packetsState, results, next)
            detailState.value = next
        }
        refreshBalance(repository, onReward, balanceState, account)
    }

}
