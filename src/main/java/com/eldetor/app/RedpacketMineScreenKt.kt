package com.eldetor.app

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository
import com.eldetor.app.data.UserSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun RedpacketMineScreenLambda3(state: MutableState<RedpacketMinePendingStore.Pending?>) = state.value

private fun RedpacketMineScreenLambda6(state: MutableState<Boolean>) = state.value

private fun RedpacketMineScreenLambda7(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun RedpacketMineScreenLambda9(state: MutableState<RedpacketMineConfig>) = state.value

private fun RedpacketMineScreenLambda12(state: MutableState<List<RedpacketMinePacket>>) = state.value

private fun RedpacketMineScreenLambda16(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda19(state: MutableState<List<RedpacketMineRecord>>) = state.value

internal fun RedpacketMineScreenLambda22(state: MutableState<String>) = state.value

internal fun RedpacketMineScreenLambda25(state: MutableState<RedpacketMineDetail?>) = state.value

private fun RedpacketMineScreenLambda28(state: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>) = state.value

private fun RedpacketMineScreenLambda31(state: MutableState<Long?>) = state.value

internal fun RedpacketMineScreenLambda34(state: MutableState<Boolean>) = state.value

private fun RedpacketMineScreenLambda35(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun RedpacketMineScreenLambda37(state: MutableState<String?>) = state.value

internal fun RedpacketMineScreenLambda40(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda43(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda46(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda49(state: MutableState<Boolean>) = state.value

private fun RedpacketMineScreenLambda50(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun RedpacketMineScreenLambda52(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda55(state: MutableState<String>) = state.value

private fun RedpacketMineScreenLambda58(state: MutableState<Boolean>) = state.value

internal fun RedpacketMineScreenLambda59(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun RedpacketMineScreenLambda61(state: MutableState<Long>) = state.value

private fun RedpacketMineScreenLambda62(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun RedpacketMineScreenLambda64(state: MutableState<Long>) = state.value

private fun RedpacketMineScreenLambda65(state: MutableState<Long>, value: Long) {
    state.value = value
}

internal fun RedpacketMineScreenLambda67(state: MutableState<Long>) = state.value

private fun RedpacketMineScreenLambda68(state: MutableState<Long>, value: Long) {
    state.value = value
}

// Anchors the server time to the local elapsed-realtime clock.
private fun RedpacketMineScreenSyncTime(
    server: MutableState<Long>,
    frame: MutableState<Long>,
    synced: MutableState<Long>,
    value: Long,
) {
    RedpacketMineScreenLambda62(server, value)
    // Records the elapsedRealtime reading taken together with the server value. That clock is
    // monotonic, so wall-clock changes do not shift the pairing.
    RedpacketMineScreenLambda65(frame, SystemClock.elapsedRealtime())
    RedpacketMineScreenLambda68(synced, value)
}

// Runs one job at a time; failures end up in the message state.
internal fun RedpacketMineScreenWork(
    scope: CoroutineScope,
    running: MutableState<Boolean>,
    message: MutableState<String>,
    busy: MutableState<String?>,
    job: suspend () -> Unit,
) {
    // The flag is checked and set on the calling thread before launch, so a second call while a
    // job runs is dropped, not queued.
    if (RedpacketMineScreenLambda34(running)) return
    RedpacketMineScreenLambda35(running, true)
    scope.launch {
        try {
            job()
        } catch (ignored: CancellationException) {
            // Rethrown so coroutine cancellation still ends the job instead of being shown as an
            // error message.
            throw ignored
        } catch (error: Exception) {
            // Falls back to a fixed text when the exception has no message.
            RedpacketMineScreenLambda41(message, error.message ?: "网络异常，请刷新或继续确认原交易")
        } finally {
            // Cleared on success, failure and cancellation alike; if this were skipped, every
            // later job would be refused.
            RedpacketMineScreenLambda35(running, false)
            RedpacketMineScreenLambda38(busy, null)
        }
    }
}

private fun RedpacketMineScreenPatchPacket(
    packets: MutableState<List<RedpacketMinePacket>>,
    next: RedpacketMinePacket,
) {
    val rows = RedpacketMineScreenLambda12(packets)
    // Replaces a row with the same id in place, keeping the order, or appends it otherwise. For
    // example, with rows [a, b], patching b gives [a, b'] and patching c gives [a, b, c].
    RedpacketMineScreenLambda13(packets, if (rows.any { it.id == next.id }) rows.map { row -> if (row.id == next.id) next else row } else rows + next)
}

internal fun RedpacketMineScreenAcceptDetail(
    server: MutableState<Long>,
    frame: MutableState<Long>,
    synced: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
    next: RedpacketMineDetail,
) {
    RedpacketMineScreenSyncTime(server, frame, synced, next.serverTime)
    RedpacketMineScreenPatchPacket(packets, next.packet)
    // A null claim leaves any stored claim for this packet in place rather than removing it.
    next.myClaim?.let { claims[next.packet.id] = it }
}

internal suspend fun RedpacketMineScreenRefreshBalance(
    repository: RedpacketMineRepository,
    sink: (Long) -> Unit,
    output: MutableState<Long?>,
    userId: Long,
) {
    // If this throws, neither the output nor the sink is touched.
    val current = repository.currentBalance()
    RedpacketMineScreenLambda32(output, current)
    val session = UserSession.authenticationSnapshot()
    // The session is read after the fetch, so a balance fetched for a user who has since signed
    // out or switched accounts is never forwarded. The displayed value is still updated.
    if (session.userId == userId && session.authToken.isNotBlank()) sink(current)
}
