package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRepository

/**
 * Passes every argument to refresh unchanged and in the same order. Because serverBase,
 * elapsedBase and now are all MutableState<Long>, a swapped pair would still compile, so keep this
 * order matched to refresh.
 */
internal suspend fun observerRefresh(
    repository: RedpacketMineRepository,
    config: MutableState<RedpacketMineConfig?>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    onReward: (Long) -> Unit,
    balance: MutableState<Long?>,
    account: Long,
    packetCursor: MutableState<String?>,
    packets: MutableState<List<RedpacketMinePacket>>,
    storageError: MutableState<Boolean>,
    message: MutableState<String>,
    detail: MutableState<RedpacketMineDetail?>,
    results: SnapshotStateMap<String, RedpacketMineClaimResult>
) = refresh(
    repository, config, serverBase, elapsedBase, now, onReward, balance, account,
    packetCursor, packets, storageError, message, detail, results
)
