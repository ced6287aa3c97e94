/*
 * Packages a refresh call as a suspend function object with no parameters. It captures the
 * repository, account, reward callback and the Compose state holders for config, clock, balance,
 * packets, messages, detail and results. Because only references are stored, any value refresh
 * places in those holders is visible to everything else sharing them once the call completes.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRepository

/**
 * Holds no state of its own beyond these references. Building the task does no work; only invoke
 * touches the repository.
 */
internal class RedpacketMineRefreshTask(
    private val repository: RedpacketMineRepository,
    private val config: MutableState<RedpacketMineConfig?>,
    private val serverBase: MutableState<Long>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val onReward: (Long) -> Unit,
    private val balance: MutableState<Long?>,
    private val account: Long,
    private val packetCursor: MutableState<String?>,
    private val packets: MutableState<List<RedpacketMinePacket>>,
    private val storageError: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val detail: MutableState<RedpacketMineDetail?>,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>
) : suspend () -> Unit {
    /**
     * Several neighbouring parameters share the type MutableState<Long>, so swapping two of them
     * still compiles. Keep this order matched to refresh's parameter list.
     */
    override suspend fun invoke() {
        // Runs refresh to completion inside the caller's coroutine. An exception thrown by refresh
        // propagates out of invoke.
        refresh(
            repository,
            config,
            serverBase,
            elapsedBase,
            now,
            onReward,
            balance,
            account,
            packetCursor,
            packets,
            storageError,
            message,
            detail,
            results
        )
    }
}
