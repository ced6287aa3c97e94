/*
 * Renders one row of the mine records list as a button; a tap loads that record's packet detail
 * from the repository and writes it into shared Compose state. RedpacketMineItemContent is called
 * per lazy-list index and builds a RedpacketMineRecordClick for that record. All state holders are
 * passed in and shared by every row. The click marks the packet in busyPacketId, then runs its
 * steps inside work together with busy and message. acceptDetail receives the fresh detail before
 * detail and panel are set.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository
import kotlinx.coroutines.CoroutineScope

class RedpacketMineItemContent(
    private val items: List<RedpacketMineRecord>,
    private val repository: RedpacketMineRepository,
    private val serverBase: MutableState<Long>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val packets: MutableState<List<RedpacketMinePacket>>,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    private val detail: MutableState<RedpacketMineDetail?>,
    private val panel: MutableState<String?>,
    private val coroutineScope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val busyPacketId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items, or this lookup throws.
        val record = items[index]
        // A new handler is built on each recomposition, capturing the same shared state holders.
        val onClick = RedpacketMineRecordClick(
            repository,
            record,
            serverBase,
            elapsedBase,
            now,
            packets,
            results,
            detail,
            panel,
            coroutineScope,
            busy,
            message,
            busyPacketId
        )
        // Reading busy here ties the row to it, so the row recomposes and stays disabled while
        // busy is true.
        TextButton(onClick, enabled = !busy.value) { RedpacketMineRecordContent(record) }
    }
}

/** Opens the record's packet detail; the records panel closes only after the detail loaded. */
internal class RedpacketMineRecordClick(
    private val repository: RedpacketMineRepository,
    private val record: RedpacketMineRecord,
    private val serverBase: MutableState<Long>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val packets: MutableState<List<RedpacketMinePacket>>,
    private val results: SnapshotStateMap<String, RedpacketMineClaimResult>,
    private val detail: MutableState<RedpacketMineDetail?>,
    private val panel: MutableState<String?>,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val busyPacketId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Set before work is called, so the packet being loaded is recorded ahead of any step in
        // the block.
        busyPacketId.value = record.packetId
        work(scope, busy, message, busyPacketId) {
            // Clears any earlier message before the request.
            message.value = ""
            val next = repository.detail(record.packetId)
            // If repository.detail or acceptDetail throws, the two assignments below never run, so
            // detail stays unchanged and the panel stays open.
            acceptDetail(serverBase, elapsedBase, now, packets, results, next)
            detail.value = next
            panel.value = null
        }
    }
}

/** The row label: type, signed gold change, time and the balance after it. */
@Composable
internal fun RowScope.RedpacketMineRecordContent(record: RedpacketMineRecord) {
    // The weighted column takes the leftover width, which pushes the amount column to the row's
    // end.
    Column(Modifier.weight(1f)) {
        Text(mineRecordLabel(record.type, record.goldDelta), color = MineInk, fontSize = 14.sp)
        Text(mineDetailTime(record.createdAt), color = MutedText, fontSize = 11.sp)
    }
    Column(horizontalAlignment = Alignment.End) {
        // Only positive deltas get an added plus sign, because negatives already carry their minus
        // and zero shows bare. Only negatives use RedDeep. For example, 5 shows "+5 金币" and -3
        // shows "-3 金币" in RedDeep.
        Text("${if (record.goldDelta > 0) "+" else ""}${record.goldDelta} 金币", color = if (record.goldDelta < 0) RedDeep else MineInk, fontSize = 14.sp)
        Text("余额 ${record.goldBalanceAfter}", color = MutedText, fontSize = 11.sp)
    }
}
