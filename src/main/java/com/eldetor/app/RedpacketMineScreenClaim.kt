package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRepository

/**
 * Takes packet first but passes it last to clickPacket, keeping the other arguments in order.
 * Because now, serverBase and elapsedBase are all MutableState<Long>, a swapped pair
 * would still compile, so keep this order matched to clickPacket.
 */
internal suspend fun claimPacket(
    packet: RedpacketMinePacket,
    repository: RedpacketMineRepository,
    store: RedpacketMinePendingStore,
    results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    pending: MutableState<RedpacketMinePendingStore.Pending?>,
    storageError: MutableState<Boolean>,
    config: MutableState<RedpacketMineConfig?>,
    balance: MutableState<Long?>,
    now: MutableState<Long>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    message: MutableState<String>,
    onReward: (Long) -> Unit,
    account: Long,
    panel: MutableState<String?>,
    detail: MutableState<RedpacketMineDetail?>,
    shownResult: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>
) = clickPacket(
    repository, store, results, pending, storageError, config, balance, now, serverBase,
    elapsedBase, packets, message, onReward, account, panel, detail, shownResult, packet
)
