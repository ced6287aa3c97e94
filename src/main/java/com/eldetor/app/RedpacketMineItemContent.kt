package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.CoroutineScope

class RedpacketMineItemContent(
    private val items: List<RedpacketMineRecord>,
    private val repository: RedpacketMineRepository,
    private val serverBase: MutableState<String>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val packets: MutableState<MutableList<RedpacketGrabPacket>>,
    private val results: SnapshotStateMap<String, RedpacketGrabData?>,
    private val detail: MutableState<RedpacketGrabData?>,
    private val panel: MutableState<RedpacketGrabPanel?>,
    private val coroutineScope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val busyPacketId: MutableState<String?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ): Unit {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 1-2 describe scope: zero means unknown, so the composer is asked; 4 marks changed,
        // 2 unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4-5 do the same for index, with 32 for changed and 16 for unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Masking with 0x93 gives 146 only when scope and index are both unchanged and bit 0 is
        // clear; only then may the row skip.
        if (((dirty and 0x93) == 146) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        // Throws when index is outside items, so the list's item count must match items.size.
        val record = items[index]
        // Balanced by endReplaceGroup below; the skip path returns before this group opens.
        composer.startReplaceGroup(-249444522)
        // Built anew on each composition, so it captures this row's record. The button below is
        // disabled while busy is true.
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
        val content = rememberComposableLambda(-591165458, true, RedpacketMineRecordContent(record), composer, 54)
        // onClick, modifier, enabled, shape, colors, elevation, border, contentPadding,
        // interactionSource, content, then the changed flags and the defaults mask
        TextButton(
            onClick,
            null,
            !busy.value,
            null,
            null,
            null,
            null,
            null,
            null,
            content,
            composer,
            805306368,
            506
        )
        composer.endReplaceGroup()
        // Closes the trace section opened above under the same check.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
