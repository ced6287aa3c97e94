package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRepository
import com.eldetor.app.data.UserSession

private suspend fun readKnownResult(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, repository: RedpacketMineRepository, store: RedpacketMinePendingStore, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, packetStatus: MutableState<Long>, packetRemaining: MutableState<Long>, packetClaimed: MutableState<Long>, packets: MutableState<List<RedpacketMinePacket>>, onBalanceConfirmed: (Long) -> Unit, pendingBalance: MutableState<Long?>, balance: Long, message: MutableState<String>, packet: RedpacketMinePacket): RedpacketMineClaimResult? {
    // A pending claim for this packet skips the cached result and always asks the server.
    val pending = readPending(pendingClaim)?.takeIf { it.create == null && it.packetId == packet.id }
    var resolvedClaim = if (pending == null) claims[packet.id] else null
    if (resolvedClaim == null) {
        val remoteDetail = repository.detail(packet.id)
        acceptDetail(packetStatus, packetRemaining, packetClaimed, packets, claims, remoteDetail)
        resolvedClaim = remoteDetail.myClaim
    }
    // The stored pending record is cleared only after the server has returned a claim for this
    // same packet. Otherwise it stays, so the claim can be recovered later.
    if (resolvedClaim != null && pending != null) {
        store.clear(pending.requestId)
        writePending(pendingClaim, null)
        try {
            refreshBalance(repository, onBalanceConfirmed, pendingBalance, balance)
        } catch (e: Exception) {
            writeLong(pendingBalance, null)
        }
    }
    if (resolvedClaim == null) {
        writeMessage(message, "已领取，结果暂未返回；待确认记录保留，请稍后查看")
    }
    return resolvedClaim
}

internal suspend fun recover(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, repository: RedpacketMineRepository, store: RedpacketMinePendingStore, packets: MutableState<List<RedpacketMinePacket>>, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, packetStatus: MutableState<Long>, packetRemaining: MutableState<Long>, packetClaimed: MutableState<Long>, onBalanceConfirmed: (Long) -> Unit, pendingBalance: MutableState<Long?>, balance: Long, message: MutableState<String>, detailFailure: MutableState<String>, pending: RedpacketMinePendingStore.Pending) {
    val packet = readPackets(packets).firstOrNull { it.id == pending.packetId }
    // This path needs a claim-only record (no create) for a listed packet that is already marked
    // claimed or has a cached claim.
    if (pending.create == null && packet != null && (packet.myClaimed == true || claims.containsKey(packet.id))) {
        val result = readKnownResult(claims, repository, store, pendingClaim, packetStatus, packetRemaining, packetClaimed, packets, onBalanceConfirmed, pendingBalance, balance, message, packet)
        if (result != null) {
            writeMessage(message, "结果已确认，再次点红包查看详情并定位我的领取")
        }
        return
    }
    val packetId = pending.packetId
    // This path covers a packet that is not in the loaded list but has a cached claim. Here the
    // pending record is cleared without a balance refresh.
    if (pending.create == null && packetId != null && claims.containsKey(packetId)) {
        val remoteDetail = repository.detail(packetId)
        acceptDetail(packetStatus, packetRemaining, packetClaimed, packets, claims, remoteDetail)
        if (remoteDetail.myClaim != null) {
            store.clear(pending.requestId)
            writePending(pendingClaim, null)
            writeMessage(message, "结果已确认，再次点红包查看详情并定位我的领取")
        }
        return
    }
    // Every other case resubmits the same pending record, keeping its requestId.
    submit(repository, claims, store, packets, message, detailFailure, pendingClaim, packetStatus, packetRemaining, packetClaimed, onBalanceConfirmed, pendingBalance, balance, pending)
}

/**
 * Any pending claim or running sync counts as busy, whichever packet it belongs to.
 */
private fun decision(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, syncingClaim: MutableState<Boolean>, config: MutableState<RedpacketMineConfig?>, balance: MutableState<Long?>, balanceVisible: MutableState<Long>, packet: RedpacketMinePacket): RedpacketMineInteraction.Action = RedpacketMineInteraction.action(packet, false, readPending(pendingClaim)?.packetId, readPending(pendingClaim) != null || readFlag(syncingClaim), claims.containsKey(packet.id), readConfig(config)?.enabled == true && UserSession.isLoggedIn(), readLongOrNull(balance), readLong(balanceVisible))
