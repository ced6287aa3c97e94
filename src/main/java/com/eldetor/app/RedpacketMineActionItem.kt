/*
 * Renders a full-width outlined button inside a lazy list item; a tap runs one job through work.
 * The job fetches fresh detail for the current packet id from the repository and passes it to
 * acceptDetail together with the timing, packet list and result state. It then stores that detail
 * in detailState and refreshes the balance for the account. The button is enabled only while busy
 * is false.
 */
package com.eldetor.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRepository

import kotlinx.coroutines.CoroutineScope

/**
 * All state holders come from the caller and are shared with it. serverBase, elapsedBase, now,
 * packets and results go only to acceptDetail, and busy, message and busyPacketId go to work.
 */
@Composable
internal fun LazyItemScope.RedpacketMineActionItem(
    busy: MutableState<Boolean>,
    repository: RedpacketMineRepository,
    detail: RedpacketMineDetail,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    detailState: MutableState<RedpacketMineDetail?>,
    onReward: (Long) -> Unit,
    balance: MutableState<Long?>,
    account: Long,
    scope: CoroutineScope,
    message: MutableState<String>,
    busyPacketId: MutableState<String?>,
) {
    // Reloads the packet detail, then the balance.
    OutlinedButton(
        onClick = { work(scope, busy, message, busyPacketId) { val fresh = repository.detail(detail.packet.id); acceptDetail(serverBase, elapsedBase, now, packets, results, fresh); detailState.value = fresh; refreshBalance(repository, onReward, balance, account) } },
        modifier = Modifier.fillMaxWidth().height(46.dp),
        enabled = !busy.value,
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, Color(0xFFE43B35)),
    ) { Text("复制该红包让更多人抢（免费）", color = Color(0xFF334155)) }
}
