package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRepository

// Creates or claims a red packet for a pending request, then reloads the
// packet detail and the balance. Non-definitive failures keep the pending
// request so the result can be confirmed later.
private suspend fun submit(
    repository: RedpacketMineRepository,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
    store: RedpacketMinePendingStore,
    packets: MutableState<List<RedpacketMinePacket>>,
    message: MutableState<String>,
    dialogHint: MutableState<String?>,
    pending: MutableState<RedpacketMinePendingStore.Pending?>,
    detail: MutableState<Long>,
    generated: MutableState<Long>,
    status: MutableState<Long>,
    onBalance: (Long) -> Unit,
    balance: MutableState<Long?>,
    amountGold: Long,
    item: RedpacketMinePendingStore.Pending
) {
    try {
        if (item.create != null) {
            val created = repository.create(item.create)
            patchPacket(packets, created.packet)
            message.value = "红包已发出，已扣除整包 ${created.packet.totalGold} 金币"
            dialogHint.value = null
        } else {
            // Without a create payload the item must name a packet to claim.
            val targetId = requireNotNull(item.packetId)
            val claim = repository.claim(targetId, item.requestId)
            claims[claim.packetId] = claim
            packets.value.firstOrNull { it.id == claim.packetId }?.let { patchPacket(packets, it.copy(claimed = true)) }
            message.value = "已领取，再次点红包查看详情并定位我的领取"
        }
        // The pending request is cleared only after create or claim succeeds; later detail or
        // balance errors never restore it.
        store.clear(item.requestId)
        pending.value = null
        item.packetId?.let { targetId ->
            try {
                acceptDetail(detail, generated, status, packets, claims, repository.detail(targetId))
            } catch (ignored: Exception) {
            }
        }
        try {
            refreshBalance(repository, onBalance, balance, amountGold)
        } catch (ignored: Exception) {
            // A null balance marks it unknown instead of showing a stale value.
            balance.value = null
            message.value = message.value + "；当前余额待刷新"
        }
    } catch (error: RedpacketMineRepository.Failure) {
        // A non-definitive failure returns before clearing, so the stored pending request and its
        // requestId survive for a later confirmation.
        if (!error.definitive) {
            message.value = "结果待确认，请点原红包或“继续确认结果”恢复，勿重复发起"
            return
        }
        store.clear(item.requestId)
        pending.value = null
        message.value = error.message ?: ""
        if (error.code == 4603) {
            balance.value = null
        }
        // Only the listed codes patch the cached packet; other definitive codes leave the list
        // unchanged.
        item.packetId?.let { targetId ->
            packets.value.firstOrNull { it.id == targetId }?.let { old ->
                val next = when (error.code) {
                    4604 -> old.copy(finished = true)
                    4605 -> old.copy(claimed = true)
                    4606 -> old.copy(status = "FINISHED")
                    4607 -> old.copy(status = "EXPIRED")
                    else -> null
                }
                next?.let { patchPacket(packets, it) }
            }
        }
        // The detail reload is best-effort: its errors are swallowed so the failure message stays
        // shown.
        val targetId = item.packetId ?: return
        try {
            acceptDetail(detail, generated, status, packets, claims, repository.detail(targetId))
        } catch (ignored: Exception) {
        }
    }
}
