package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.RedpacketMineInteraction.Action
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMinePendingStore.Pending
import com.eldetor.app.data.RedpacketMineRepository
import java.util.UUID
import java.util.concurrent.CancellationException

// The suspend handler that runs when a packet is tapped, deciding what to do and acting on it.
private suspend fun clickPacket(
    repository: RedpacketMineRepository,
    store: RedpacketMinePendingStore,
    resultMap: SnapshotStateMap<String, RedpacketMineClaimResult>,
    pendingState: MutableState<Pending?>,
    claimingState: MutableState<Boolean>,
    configState: MutableState<RedpacketMineConfig?>,
    balanceState: MutableState<Long?>,
    lockedState: MutableState<Long>,
    claimedState: MutableState<Long>,
    totalState: MutableState<Long>,
    packetsState: MutableState<List<RedpacketMinePacket>>,
    messageState: MutableState<String?>,
    onBalance: (Long?) -> Unit,
    userId: Long,
    statusState: MutableState<String?>,
    detailState: MutableState<RedpacketMineDetail?>,
    pairState: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>,
    packet: RedpacketMinePacket
) {
    var target = packet
    var action = decision(resultMap, pendingState, claimingState, configState, balanceState, lockedState, target)
    if (action == Action.CHECK_STATE) {
        val current = repository.detail(packet.id)
        acceptDetail(claimedState, totalState, lockedState, packetsState, resultMap, current)
        // Later decisions and actions use the refreshed packet, not the tapped one.
        target = current.packet
        action = decision(resultMap, pendingState, claimingState, configState, balanceState, lockedState, target)
        // Still undecided after one fresh detail fetch, so stop instead of fetching again.
        if (action == Action.CHECK_STATE) {
            messageState.value = "暂无法确认红包归属与领取状态，请稍后刷新"
            return
        }
    }
    if (action == Action.CHECK_BALANCE) {
        refreshBalance(repository, onBalance, balanceState, userId)
        // The balance is refreshed only once; if the decision is still CHECK_BALANCE, it falls to
        // the else branch.
        action = decision(resultMap, pendingState, claimingState, configState, balanceState, lockedState, target)
    }
    when (action) {
        // With no pending record held, RECOVER does nothing.
        Action.RECOVER -> pendingState.value?.let {
            recover(resultMap, repository, store, packetsState, pendingState, claimedState, totalState, lockedState, onBalance, balanceState, userId, messageState, statusState, it)
        }
        Action.VIEW_RESULT -> {
            val result = readKnownResult(resultMap, repository, store, pendingState, claimedState, totalState, lockedState, packetsState, onBalance, balanceState, userId, messageState, target)
            if (result == null) {
                messageState.value = "已领取，结果暂未返回，请稍后查看"
                return
            }
            try {
                val current = repository.detail(target.id)
                acceptDetail(claimedState, totalState, lockedState, packetsState, resultMap, current)
                if (current.myClaim == null) {
                    pairState.value = target to result
                } else {
                    detailState.value = current
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the generic catch below does not swallow coroutine
                // cancellation.
                throw error
            } catch (_: Exception) {
                pairState.value = target to result
                messageState.value = "详情暂未加载，已展示本人领取结果"
            }
        }
        Action.VIEW_DETAILS -> {
            val current = repository.detail(target.id)
            acceptDetail(claimedState, totalState, lockedState, packetsState, resultMap, current)
            detailState.value = current
        }
        Action.CLAIM -> {
            val transactionId = UUID.randomUUID().toString()
            val pending = Pending(transactionId, packetId = target.id)
            // The pending record is saved and published before submitting, so an interrupted claim
            // can later be resumed through RECOVER with the same transaction id.
            store.save(pending)
            pendingState.value = pending
            submit(repository, resultMap, store, packetsState, messageState, statusState, pendingState, claimedState, totalState, lockedState, onBalance, balanceState, userId, pending)
        }
        Action.INSUFFICIENT -> {
            // A null balance counts as 0 and the shortfall never goes negative, e.g. penaltyGold
            // 500 with balance 320 gives 180.
            val missing = (target.penaltyGold - (balanceState.value ?: 0L)).coerceAtLeast(0)
            messageState.value = "余额不足：需 ${target.penaltyGold} 金币，还差 $missing 金币，可去赚金币"
        }
        Action.UNAVAILABLE -> messageState.value = "玩法暂未开放，请稍后再试"
        else -> messageState.value = "请先完成待确认交易，再操作其他红包"
    }
}
