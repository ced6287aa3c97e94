package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository

// Loads a page of packets, either replacing the list or appending to it; duplicates are dropped by id
// and the result is kept sorted by creation time.
suspend fun redpacketMineScreenRefreshPackets(
    repository: RedpacketMineRepository,
    cursor: MutableState<String?>,
    serverTime: MutableState<Long>,
    clientTime: MutableState<Long>,
    elapsed: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    append: Boolean = false,
) {
    // Without append, the stored cursor is ignored and loading starts from the first page.
    val pageCursor = if (append) cursor.value else null
    val page = repository.packets(pageCursor)
    redpacketMineScreenSyncTime(serverTime, clientTime, elapsed, page.serverTime)
    // distinctBy keeps the first occurrence, so when appending, a packet already in the list wins
    // over a repeated copy from the new page. Sorting comes after the merge, so appended items can
    // land anywhere by createdAt.
    packets.value = (if (append) packets.value + page.items else page.items)
        .distinctBy { it.id }
        .sortedBy { it.createdAt }
    // The cursor only advances after the list is assigned, so a failed fetch leaves both
    // unchanged.
    cursor.value = page.nextCursor
}

// Reloads config, balance and the first packet page, then refreshes the detail that is currently open.
suspend fun redpacketMineScreenRefresh(
    repository: RedpacketMineRepository,
    config: MutableState<RedpacketMineConfig?>,
    serverTime: MutableState<Long>,
    clientTime: MutableState<Long>,
    elapsed: MutableState<Long>,
    onBalance: (Long) -> Unit,
    balance: MutableState<Long>,
    pollMs: Long,
    cursor: MutableState<String?>,
    packets: MutableState<List<RedpacketMinePacket>>,
    enabled: MutableState<Boolean>,
    ruleHint: MutableState<String>,
    detail: MutableState<RedpacketMineDetail?>,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
) {
    // Config is cleared before the fetch, so it stays null if config() throws.
    config.value = null
    val configResult = repository.config()
    redpacketMineScreenSyncTime(serverTime, clientTime, elapsed, configResult.serverTime)
    config.value = configResult
    redpacketMineScreenRefreshBalance(repository, onBalance, balance, pollMs)
    redpacketMineScreenRefreshPackets(repository, cursor, serverTime, clientTime, elapsed, packets)
    // The hint is only rewritten while disabled; when enabled is true, any existing hint is left
    // as it was.
    if (!enabled.value) {
        ruleHint.value = if (redpacketMineScreenLambda9(config)?.enabled == true) {
            ""
        } else {
            "玩法暂未开放，已领取结果与记录仍可查看"
        }
    }
    val currentDetail = redpacketMineScreenLambda25(detail)
    if (currentDetail != null) {
        val loadedDetail = repository.detail(currentDetail.packet.id)
        redpacketMineScreenAcceptDetail(serverTime, clientTime, elapsed, packets, claims, loadedDetail)
        redpacketMineScreenLambda26(detail, loadedDetail)
    }
}

// Loads a page of records, either replacing the list or appending to it; duplicates are dropped by id.
suspend fun redpacketMineScreenLoadRecords(
    repository: RedpacketMineRepository,
    cursor: MutableState<String?>,
    records: MutableState<List<RedpacketMineRecord>>,
    serverTime: MutableState<Long>,
    clientTime: MutableState<Long>,
    elapsed: MutableState<Long>,
    append: Boolean = false,
) {
    val page = repository.records(if (append) redpacketMineScreenLambda22(cursor) else null)
    // Records are kept in page order and never sorted.
    records.value = (if (append) records.value + page.items else page.items)
        .distinctBy { it.id }
    redpacketMineScreenLambda23(cursor, page.nextCursor)
    redpacketMineScreenSyncTime(serverTime, clientTime, elapsed, page.serverTime)
}
