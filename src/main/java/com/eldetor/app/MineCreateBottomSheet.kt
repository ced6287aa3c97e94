/*
 * Holds the state plumbing and suspend workflows behind a red-packet mine screen, plus two Compose
 * dialogs: a form sheet for creating a packet and a generic titled list panel. Screen state lives
 * in separate MutableState holders passed in by the caller; claim results live in a
 * SnapshotStateMap keyed by packet id. work() launches one job at a time, such as recover().
 * recover() either confirms an earlier claim through readKnownResult() or resends the stored
 * request through submit(). submit() calls the repository and merges the answer into local state
 * through patchPacket(), acceptDetail() and refreshBalance(). A pending request is removed from
 * both the in-memory state and RedpacketMinePendingStore only once an outcome is confirmed, so an
 * unsettled create or claim can be retried with its original requestId.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Accessors like this one only read or write the MutableState passed in; a read made during
 * composition subscribes the caller, so writes through the matching setter trigger recomposition.
 */
private fun getPending(state: MutableState<RedpacketMinePendingStore.Pending?>) = state.value

private fun isStorageError(state: MutableState<Boolean>) = state.value

private fun setStorageError(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getConfig(state: MutableState<RedpacketMineConfig?>) = state.value

private fun getPackets(state: MutableState<List<RedpacketMinePacket>>) = state.value

private fun getCursor(state: MutableState<String?>) = state.value

private fun getRecords(state: MutableState<List<RedpacketMineRecord>>) = state.value

internal fun getRecordCursor(state: MutableState<String?>) = state.value

internal fun getDetail(state: MutableState<RedpacketMineDetail?>) = state.value

private fun getShownResult(state: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>) = state.value

private fun getBalance(state: MutableState<Long?>) = state.value

internal fun isBusy(state: MutableState<Boolean>) = state.value

private fun setBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBusyPacketId(state: MutableState<String?>) = state.value

internal fun getMessage(state: MutableState<String>) = state.value

private fun getPanel(state: MutableState<String?>) = state.value

private fun getTotalInput(state: MutableState<String>) = state.value

private fun isUseCustomTotal(state: MutableState<Boolean>) = state.value

private fun setUseCustomTotal(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCountInput(state: MutableState<String>) = state.value

private fun getDigitInput(state: MutableState<String>) = state.value

private fun isConfirmCreate(state: MutableState<Boolean>) = state.value

internal fun setConfirmCreate(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * These three Long holders act as one server clock: the server's time in millis, the
 * elapsedRealtime at which it arrived, and the value decision() hands on as the current server
 * time; syncServerTime() is the only code here that sets all three together.
 */
private fun getServerNowMillis(state: MutableState<Long>) = state.value

private fun setServerNowMillis(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun getServerNowOriginElapsed(state: MutableState<Long>) = state.value

private fun setServerNowOriginElapsed(state: MutableState<Long>, value: Long) {
    state.value = value
}

internal fun getServerNowCurrentElapsed(state: MutableState<Long>) = state.value

private fun setServerNowCurrentElapsed(state: MutableState<Long>, value: Long) {
    state.value = value
}

// Anchors the server time to the local elapsed-realtime clock.
internal fun syncServerTime(
    server: MutableState<Long>,
    frame: MutableState<Long>,
    synced: MutableState<Long>,
    value: Long,
) {
    // Both server and synced receive the same server value, and frame receives the elapsedRealtime
    // reading; elapsedRealtime is monotonic and ignores wall-clock changes, so the origin pairs
    // the server reading with a clock that cannot jump. Example: value 1_700_000 gives server =
    // synced = 1_700_000 and frame = the boot-relative millis at this call.
    setServerNowMillis(server, value)
    setServerNowOriginElapsed(frame, SystemClock.elapsedRealtime())
    setServerNowCurrentElapsed(synced, value)
}

// Runs one job at a time; failures end up in the message state.
internal fun work(
    scope: CoroutineScope,
    running: MutableState<Boolean>,
    message: MutableState<String>,
    busyPacketId: MutableState<String?>,
    job: suspend () -> Unit,
) {
    // A call made while another job runs is dropped, not queued; busy is set before launch, so a
    // second tap in the same frame already sees true and returns.
    if (isBusy(running)) return
    setBusy(running, true)
    scope.launch {
        try {
            // Only one job holds running at a time, so jobs launched here do not overlap in
            // submitting or clearing the pending request.
            job()
        } catch (ignored: CancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled and is not reported to
            // the user as a failure; kotlinx's CancellationException is this JVM class.
            throw ignored
        } catch (error: Exception) {
            // Any other exception, including the ones that submit(), readKnownResult() and
            // recover() let escape, becomes the message; an exception without text gets a fixed
            // network-error notice instead.
            setMessage(message, error.message ?: "网络异常，请刷新或继续确认原交易")
        } finally {
            // Runs on success, failure and cancellation alike, so busy and the per-packet busy
            // marker never stay set after the job ends.
            setBusy(running, false)
            setBusyPacketId(busyPacketId, null)
        }
    }
}

internal fun patchPacket(
    packets: MutableState<List<RedpacketMinePacket>>,
    next: RedpacketMinePacket,
) {
    // Replaces every row whose id matches, or appends when none does. Example: [A, B] with B'
    // gives [A, B']; [A, B] with C gives [A, B, C].
    val rows = getPackets(packets)
    setPackets(packets, if (rows.any { it.id == next.id }) rows.map { row -> if (row.id == next.id) next else row } else rows + next)
}

internal fun acceptDetail(
    server: MutableState<Long>,
    frame: MutableState<Long>,
    synced: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
    next: RedpacketMineDetail,
) {
    // Time is synced first, then the packet row is replaced or appended; a detail with no myClaim
    // leaves any claim already cached for that packet untouched.
    syncServerTime(server, frame, synced, next.serverTime)
    patchPacket(packets, next.packet)
    next.myClaim?.let { claims[next.packet.id] = it }
}

internal suspend fun refreshBalance(
    repository: RedpacketMineRepository,
    sink: (Long) -> Unit,
    output: MutableState<Long?>,
    userId: Long,
) {
    // The balance state is set unconditionally, but the sink is called only when the signed-in
    // user still matches userId and has a non-blank token, so a balance fetched before a logout or
    // account switch is not pushed to the wrong session.
    val current = repository.currentBalance()
    setBalance(output, current)
    val session = UserSession.authenticationSnapshot()
    if (session.userId == userId && session.authToken.isNotBlank()) sink(current)
}


// Creates or claims a red packet for a pending request, then reloads the
// packet detail and the balance. Non-definitive failures keep the pending
// request so the result can be confirmed later.
internal suspend fun submit(
    repository: RedpacketMineRepository,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
    store: RedpacketMinePendingStore,
    packets: MutableState<List<RedpacketMinePacket>>,
    message: MutableState<String>,
    dialogHint: MutableState<String?>,
    pending: MutableState<RedpacketMinePendingStore.Pending?>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    onBalance: (Long) -> Unit,
    balance: MutableState<Long?>,
    userId: Long,
    item: RedpacketMinePendingStore.Pending
) {
    try {
        // A pending item with create set is a new packet; otherwise it is a claim, and
        // requireNotNull throws IllegalArgumentException on a missing packetId, which is not a
        // Failure and so propagates out of submit().
        if (item.create != null) {
            val created = repository.create(item.create)
            patchPacket(packets, created.packet)
            message.value = "红包已发出，已扣除整包 ${created.packet.totalGold} 金币"
            dialogHint.value = null
        } else {
            val targetId = requireNotNull(item.packetId)
            // The item's own requestId is sent, so a resubmission through recover() repeats the
            // same request id rather than making a new one.
            val claim = repository.claim(targetId, item.requestId)
            claims[claim.packetId] = claim
            // Only a packet already in the local list is marked claimed; a claim for a packet not
            // loaded locally is recorded in claims but adds no row.
            packets.value.firstOrNull { it.id == claim.packetId }?.let { patchPacket(packets, it.copy(myClaimed = true)) }
            message.value = "已领取，再次点红包查看详情并定位我的领取"
        }
        // The stored request is dropped only after create or claim returned, so a throw before
        // this line keeps it for recover().
        store.clear(item.requestId)
        pending.value = null
        // Detail is reloaded only when the item names a packet, which the claim path requires; a
        // failed detail fetch is ignored because the action itself already succeeded.
        item.packetId?.let { targetId ->
            try {
                acceptDetail(serverBase, elapsedBase, now, packets, claims, repository.detail(targetId))
            } catch (ignored: Exception) {
            }
        }
        // A failed balance refresh marks the balance unknown with null and appends a notice to the
        // success message instead of replacing it.
        try {
            refreshBalance(repository, onBalance, balance, userId)
        } catch (ignored: Exception) {
            balance.value = null
            message.value = message.value + "；当前余额待刷新"
        }
    } catch (error: RedpacketMineRepository.Failure) {
        // A non-definitive failure keeps both the stored and in-memory pending request, so
        // recover() can resend it with the same requestId instead of starting a second create or
        // claim.
        if (!error.definitive) {
            message.value = "结果待确认，请点原红包或“继续确认结果”恢复，勿重复发起"
            return
        }
        // A definitive failure settles the request: it is cleared and the server's text, or an
        // empty string, becomes the message.
        store.clear(item.requestId)
        pending.value = null
        message.value = error.message ?: ""
        if (error.code == 4603) {
            // Code 4603 marks the balance unknown with null.
            balance.value = null
        }
        item.packetId?.let { targetId ->
            packets.value.firstOrNull { it.id == targetId }?.let { old ->
                val next = when (error.code) {
                    4604 -> old.copy(isSender = true)
                    4605 -> old.copy(myClaimed = true)
                    4606 -> old.copy(status = "FINISHED")
                    4607 -> old.copy(status = "EXPIRED")
                    else -> null
                }
                next?.let { patchPacket(packets, it) }
            }
        }
        // A failed create without a packet id stops here; otherwise the detail is reloaded to
        // correct the row, with its failure ignored.
        val targetId = item.packetId ?: return
        try {
            acceptDetail(serverBase, elapsedBase, now, packets, claims, repository.detail(targetId))
        } catch (ignored: Exception) {
        }
    }
}


/**
 * Returns the claim result for packet. Without a matching pending claim the cached entry in claims
 * is used; with one, or with nothing cached, detail is fetched from the server. Example: pending
 * claim for P and claims[P] present: the cache is skipped and detail is fetched. Detail errors
 * propagate to the caller.
 */
internal suspend fun readKnownResult(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, repository: RedpacketMineRepository, store: RedpacketMinePendingStore, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, serverBase: MutableState<Long>, elapsedBase: MutableState<Long>, now: MutableState<Long>, packets: MutableState<List<RedpacketMinePacket>>, onBalanceConfirmed: (Long) -> Unit, pendingBalance: MutableState<Long?>, userId: Long, message: MutableState<String>, packet: RedpacketMinePacket): RedpacketMineClaimResult? {
    // A pending claim for this packet skips the cached result and always asks the server.
    val pending = getPending(pendingClaim)?.takeIf { it.create == null && it.packetId == packet.id }
    var resolvedClaim = if (pending == null) claims[packet.id] else null
    if (resolvedClaim == null) {
        val remoteDetail = repository.detail(packet.id)
        acceptDetail(serverBase, elapsedBase, now, packets, claims, remoteDetail)
        resolvedClaim = remoteDetail.myClaim
    }
    // The pending claim is settled only when this packet's pending claim is confirmed by a result;
    // a result taken from the cache never clears anything, because the cache is read only when
    // pending is null.
    if (resolvedClaim != null && pending != null) {
        store.clear(pending.requestId)
        setPending(pendingClaim, null)
        try {
            refreshBalance(repository, onBalanceConfirmed, pendingBalance, userId)
        } catch (e: Exception) {
            // A failed balance refresh after confirmation leaves the balance as null rather than
            // failing the lookup.
            setBalance(pendingBalance, null)
        }
    }
    // With no result the pending claim stays stored, so a later recover() or tap can confirm it.
    if (resolvedClaim == null) {
        setMessage(message, "已领取，结果暂未返回；待确认记录保留，请稍后查看")
    }
    return resolvedClaim
}

internal suspend fun recover(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, repository: RedpacketMineRepository, store: RedpacketMinePendingStore, packets: MutableState<List<RedpacketMinePacket>>, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, serverBase: MutableState<Long>, elapsedBase: MutableState<Long>, now: MutableState<Long>, onBalanceConfirmed: (Long) -> Unit, pendingBalance: MutableState<Long?>, userId: Long, message: MutableState<String>, detailFailure: MutableState<String?>, pending: RedpacketMinePendingStore.Pending) {
    // The pending item's packet is looked up in the local list; it is null for a create without
    // packetId or for a packet not loaded.
    val packet = getPackets(packets).firstOrNull { it.id == pending.packetId }
    // First path: a pending claim whose packet is loaded and already looks claimed, locally or in
    // the cache, is confirmed by reading the result, not by claiming again.
    if (pending.create == null && packet != null && (packet.myClaimed == true || claims.containsKey(packet.id))) {
        val result = readKnownResult(claims, repository, store, pendingClaim, serverBase, elapsedBase, now, packets, onBalanceConfirmed, pendingBalance, userId, message, packet)
        if (result != null) {
            setMessage(message, "结果已确认，再次点红包查看详情并定位我的领取")
        }
        return
    }
    val packetId = pending.packetId
    // Second path: the packet is not in the local list but a claim is cached for it, so the server
    // detail decides; with no myClaim the pending claim is kept and no message is set.
    if (pending.create == null && packetId != null && claims.containsKey(packetId)) {
        val remoteDetail = repository.detail(packetId)
        acceptDetail(serverBase, elapsedBase, now, packets, claims, remoteDetail)
        if (remoteDetail.myClaim != null) {
            store.clear(pending.requestId)
            setPending(pendingClaim, null)
            setMessage(message, "结果已确认，再次点红包查看详情并定位我的领取")
        }
        return
    }
    // Every other case, including every pending create, resends the original item through submit()
    // with its original requestId; detailFailure is passed as the hint that submit() clears after
    // a successful create.
    submit(repository, claims, store, packets, message, detailFailure, pendingClaim, serverBase, elapsedBase, now, onBalanceConfirmed, pendingBalance, userId, pending)
}

/**
 * Any pending claim or a storage error counts as busy, whichever packet it belongs to.
 */
internal fun decision(claims: SnapshotStateMap<String, RedpacketMineClaimResult>, pendingClaim: MutableState<RedpacketMinePendingStore.Pending?>, storageError: MutableState<Boolean>, config: MutableState<RedpacketMineConfig?>, balance: MutableState<Long?>, now: MutableState<Long>, packet: RedpacketMinePacket): RedpacketMineInteraction.Action = RedpacketMineInteraction.action(packet, false, getPending(pendingClaim)?.packetId, getPending(pendingClaim) != null || isStorageError(storageError), claims.containsKey(packet.id), getConfig(config)?.enabled == true && UserSession.isLoggedIn, getBalance(balance), getServerNowCurrentElapsed(now))


// Bottom sheet that collects the total, recipient count and mine digit of a red packet.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MineCreateBottomSheet(
    totalInput: String,
    customTotal: Boolean,
    countInput: String,
    digitInput: String,
    values: RedpacketMineCreateFormValues?,
    inputError: String?,
    canConfirm: Boolean,
    onClose: () -> Unit,
    onQuick: (Int) -> Unit,
    onCustom: () -> Unit,
    onTotalChange: (String) -> Unit,
    onCountChange: (String) -> Unit,
    onDigitChange: (String) -> Unit,
    onConfirm: () -> Unit
) {
    // The requester is remembered across recompositions so the amount field keeps the same focus
    // target.
    val amountFocus = remember { FocusRequester() }
    // Local to the sheet: true only between choosing custom entry and choosing a quick amount.
    val editAmount = remember { mutableStateOf(false) }
    // Focus the amount field once custom entry is chosen.
    LaunchedEffect(editAmount.value) {
        if (editAmount.value) amountFocus.requestFocus()
    }

    // Dismissing by swipe or outside tap calls the same onClose as the × text; dragHandle null
    // removes the default handle.
    ModalBottomSheet(
        onDismissRequest = onClose,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color.White,
        contentColor = MineInk,
        dragHandle = null
    ) {
        // imePadding with verticalScroll keeps the confirm button reachable when the keyboard is
        // open.
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "发红包",
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "×",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable(onClick = onClose),
                    color = MineInk,
                    fontSize = 25.sp
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp)
                    .background(Color(0xFFFFF3F2), RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text("红包金额  ", color = MineInk, fontSize = 11.sp)
                // The field is controlled by totalInput and editable only while customTotal is
                // true; quick amounts are shown here but not typed.
                BasicTextField(
                    value = totalInput,
                    onValueChange = onTotalChange,
                    modifier = Modifier
                        .width(62.dp)
                        .focusRequester(amountFocus),
                    enabled = customTotal,
                    textStyle = TextStyle(
                        color = Color(0xFFE33C30),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFFE33C30)),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.Center) {
                            innerTextField()
                        }
                    }
                )
                Text("金币", color = Color(0xFFE33C30), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(6.dp))
            // Null when the text is empty or not a whole number, which MineAmountChoices receives
            // as is.
            val totalGold = totalInput.toLongOrNull()
            MineAmountChoices(
                totalGold,
                customTotal,
                { amount ->
                    editAmount.value = false
                    onQuick(amount)
                },
                {
                    editAmount.value = true
                    onCustom()
                }
            )
            Spacer(modifier = Modifier.height(7.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE7EFF6))
            ) {}
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The hints 2—10 and 0—9 are only display text; the sheet does not check the
                // entries and relies on values and inputError from the caller.
                MineCompactNumber(
                    countInput,
                    onCountChange,
                    "领取人数",
                    "2—10",
                    Modifier.weight(1f)
                )
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(40.dp)
                        .background(Color(0xFFE7EFF6))
                )
                MineCompactNumber(
                    digitInput,
                    onDigitChange,
                    "雷号",
                    "0—9",
                    Modifier.weight(1f)
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE7EFF6))
            ) {}
            // Payout comes from the caller's validated values, not the raw text, so invalid input
            // shows a dash. Example: totalGold 100 gives 100 * 195 / 100 = 195.
            val payout = values?.let { it.totalGold * 195 / 100 }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "◉  中雷赔付 ${payout?.let { "$it 金币" } ?: "—"}",
                    modifier = Modifier.weight(1f),
                    color = MineInk,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(22.dp)
                        .background(Color(0xFFE7EFF6))
                )
                Text("◷  2小时未领自动退回", modifier = Modifier.padding(start = 8.dp), color = MineInk, fontSize = 11.sp)
            }
            // Shown below the payout row only when the caller reports an input problem.
            if (inputError != null) {
                Text(
                    inputError,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Confirm needs both parsed values and the caller's canConfirm; either one missing
            // disables it.
            Button(
                onClick = onConfirm,
                enabled = values != null && canConfirm,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(9.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE33C30))
            ) {
                Text("确认")
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}


private fun readMineCreateBottomSheet(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeMineCreateBottomSheet(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Shows content in a full-width dialog with a title header and one LazyColumn. detailStyle
 * switches between a back-arrow header on white and a title-with-close header on the theme
 * surface. Both headers call onClose.
 */
@Composable
internal fun MinePanel(
    title: String,
    onClose: () -> Unit,
    listState: LazyListState? = null,
    maxHeight: Dp = 640.dp,
    detailStyle: Boolean = false,
    content: LazyListScope.() -> Unit
) {
    // Used when the caller does not pass its own list state.
    val fallbackListState = rememberLazyListState()
    // Turning off the platform default width lets the Surface span the screen minus its 14dp
    // padding.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The height cap applies to both Surface and Column, so long content scrolls inside the
        // LazyColumn instead of growing the dialog past maxHeight.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp)
                .heightIn(max = maxHeight),
            shape = RoundedCornerShape(18.dp),
            color = if (detailStyle) Color.White else MaterialTheme.colorScheme.surface
        ) {
            // A caller-supplied state lets the caller scroll or restore the list; otherwise the
            // remembered fallback keeps scroll position across recompositions.
            val usingListState = listState ?: fallbackListState
            Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = maxHeight)
            ) {
                if (detailStyle) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onClose) {
                            androidx.compose.material3.Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "返回",
                                tint = Neutral950
                            )
                        }
                        Text(
                            title,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = Neutral950,
                            modifier = Modifier.weight(1f).padding(end = 48.dp)
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = RedDeep, modifier = Modifier.weight(1f))
                        IconButton(onClick = onClose) {
                            androidx.compose.material3.Icon(Icons.Default.Close, "关闭", tint = RedDeep)
                        }
                    }
                }
                HorizontalDivider(color = if (detailStyle) Neutral200 else Color(0xFFFFE6D5))
                // Detail style drops the list's outer padding, so its rows run to the dialog
                // edges; both styles space items 10dp apart.
                LazyColumn(
                    state = usingListState,
                    modifier = Modifier.fillMaxWidth().padding(if (detailStyle) 0.dp else 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = content
                )
            }
        }
    }
}

/**
 * This changes only the in-memory pending state; submit(), readKnownResult() and recover() each
 * clear the stored entry with store.clear right before clearing this state.
 */
private fun setPending(state: MutableState<RedpacketMinePendingStore.Pending?>, value: RedpacketMinePendingStore.Pending?) {
    state.value = value
}

private fun setConfig(state: MutableState<RedpacketMineConfig?>, value: RedpacketMineConfig?) {
    state.value = value
}

private fun setPackets(state: MutableState<List<RedpacketMinePacket>>, value: List<RedpacketMinePacket>) {
    state.value = value
}

private fun setKeyword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setRecords(state: MutableState<List<RedpacketMineRecord>>, value: List<RedpacketMineRecord>) {
    state.value = value
}

private fun setMessage(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDetail(state: MutableState<RedpacketMineDetail?>, value: RedpacketMineDetail?) {
    state.value = value
}

/**
 * Keeps the packet and its claim result as one pair so both are replaced together.
 */
private fun setClaimResult(state: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>, value: Pair<RedpacketMinePacket, RedpacketMineClaimResult>?) {
    state.value = value
}

/**
 * A null balance is what submit() and readKnownResult() write when a refresh fails or code 4603
 * arrives, and decision() passes that null on to RedpacketMineInteraction.action.
 */
private fun setBalance(state: MutableState<Long?>, value: Long?) {
    state.value = value
}

/**
 * work() resets this to null when any job ends, whatever the outcome.
 */
private fun setBusyPacketId(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setInputText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCodeText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setHintText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setTipText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setNoticeText(state: MutableState<String?>, value: String?) {
    state.value = value
}
