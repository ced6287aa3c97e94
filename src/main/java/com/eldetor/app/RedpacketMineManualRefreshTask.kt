/*
 * Wraps a call to refresh in a parameterless suspend function object. The repository, the account,
 * the reward callback and the shared Compose states are bound once at construction. A caller can
 * then launch the task later without rebuilding the long argument list. Each run hands refresh the
 * same holder references, so anything refresh stores in them is seen by every other reader of
 * those holders.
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
 * Apart from repository, onReward and account, every field is a Compose state holder passed by
 * reference. The task keeps no copy of their values and does not create any of them.
 */
internal class RedpacketMineManualRefreshTask(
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
     * serverBase, elapsedBase and now are all MutableState<Long>, so a swapped argument
     * compiles silently. The order must match refresh exactly.
     */
    override suspend fun invoke() {
        // Suspends until refresh returns. Invoking the task twice runs refresh twice against the
        // same holders.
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
