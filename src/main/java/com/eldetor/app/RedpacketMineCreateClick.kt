/*
 * Handles the confirmed create action by clearing the confirm flag and then, inside the work
 * helper, building a create request from the form values and the loaded config's rule version. The
 * request is wrapped as a pending record, saved to the store and published to pendingState, and
 * only then handed to submit together with the shared list, result, clock, balance and message
 * states. All shared state is passed in through the constructor.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineCreateRequest
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRepository
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class RedpacketMineCreateClick(
    private val confirmCreateState: MutableState<Boolean>,
    private val createValues: RedpacketMineCreateFormValues,
    private val store: RedpacketMinePendingStore,
    private val configState: MutableState<RedpacketMineConfig?>,
    private val pendingState: MutableState<RedpacketMinePendingStore.Pending?>,
    private val repository: RedpacketMineRepository,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    private val packetsState: MutableState<List<RedpacketMinePacket>>,
    private val messageState: MutableState<String>,
    private val panelState: MutableState<String?>,
    private val serverBaseState: MutableState<Long>,
    private val elapsedBaseState: MutableState<Long>,
    private val nowState: MutableState<Long>,
    private val onReward: (Long) -> Unit,
    private val balanceState: MutableState<Long?>,
    private val account: Long,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val busyPacketIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared synchronously, before work is called.
        confirmCreateState.value = false
        work(scope, busyState, messageState, busyPacketIdState) {
            // Each invocation draws a fresh random UUID, so two clicks yield two distinct request
            // ids. requireNotNull throws IllegalArgumentException inside the work block if no
            // config has been loaded yet.
            val request =
                RedpacketMineCreateRequest(
                    requestId = UUID.randomUUID().toString(),
                    totalGold = createValues.totalGold,
                    packetCount = createValues.packetCount,
                    mineDigit = createValues.mineDigit,
                    ruleVersion = requireNotNull(configState.value).ruleVersion,
                )
            // The pending record reuses the request's id, so the stored entry and the submitted
            // request share one key.
            val pending =
                RedpacketMinePendingStore.Pending(
                    requestId = request.requestId,
                    create = request,
                )
            // Persist and publish the pending request before submit runs, so a record of it
            // exists before any repository call.
            store.save(pending)
            pendingState.value = pending
            // Receives the same pending object that was just saved and published.
            submit(
                repository,
                results,
                store,
                packetsState,
                messageState,
                panelState,
                pendingState,
                serverBaseState,
                elapsedBaseState,
                nowState,
                onReward,
                balanceState,
                account,
                pending,
            )
        }
    }

}
