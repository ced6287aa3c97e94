/*
 * Wraps recover in a parameterless suspend function, tied to one pending entry. That entry is
 * applied against the repository, the pending store and the shared Compose states held here. It is
 * fixed at construction, so each task instance targets exactly that entry, whatever the pending
 * holder contains when it runs.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRepository

internal class RedpacketMineRecoverTask(
    private val pendingValue: RedpacketMinePendingStore.Pending,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    private val repository: RedpacketMineRepository,
    private val store: RedpacketMinePendingStore,
    private val packets: MutableState<List<RedpacketMinePacket>>,
    private val pending: MutableState<RedpacketMinePendingStore.Pending?>,
    private val serverBase: MutableState<Long>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val onReward: (Long) -> Unit,
    private val balance: MutableState<Long?>,
    private val account: Long,
    private val message: MutableState<String>,
    private val panel: MutableState<String?>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // pendingValue is passed last even though it is the first constructor parameter. The
        // argument order here follows recover's signature, not this class.
        recover(
            results,
            repository,
            store,
            packets,
            pending,
            serverBase,
            elapsedBase,
            now,
            onReward,
            balance,
            account,
            message,
            panel,
            pendingValue
        )
    }
}
