/*
 * Runs the red-packet mine screen: it loads game config, balance and packet pages, lets the user
 * claim, recover, inspect and create packets, and shows records and rules in overlay panels. All
 * screen state lives in remembered `MutableState` holders keyed by the user id. Those holders are
 * passed into suspend helpers such as `refresh`, `refreshPackets`, `loadRecords` and
 * `clickPacket`, which write their results back. Every network action is funnelled through `act`,
 * so `busy`, `busyPacketId` and `message` describe whichever action is running. A server-aligned
 * clock is kept from three values: the last synced server time, the elapsed-realtime reading
 * paired with it, and a derived current time that a one-second loop advances. Form parsing, date
 * formatting and small composables for panels, rows and buttons complete the file.
 */
package com.eldetor.app

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import com.eldetor.app.data.RedpacketMineClaimSummary
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository
import com.eldetor.app.data.UserSession
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.eldetor.app.RedpacketMineInteraction.Action
import com.eldetor.app.data.RedpacketMinePendingStore.Pending
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

/**
 * Every state holder below is remembered with `userId` as its key, so a change of signed-in user
 * discards all packets, records, inputs and clocks and starts over. `onReward` is passed on as the
 * balance callback of the refresh, claim and create helpers.
 */
@Composable
fun RedpacketMineScreen(
    onBack: () -> Unit,
    onEarn: () -> Unit,
    onReward: (Long) -> Unit,
    feedAd: @Composable () -> Unit = {},
) {
    val userId = UserSession.userId
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository and the pending-claim store are rebuilt per user, so a store never holds
    // another user's pending transaction.
    val repository = remember(userId) { RedpacketMineRepository(userId) }
    val pendingStore = remember(userId) {
        RedpacketMinePendingStore(context.applicationContext, userId)
    }
    // The persisted pending claim transaction, or null when there is none. While it is set, the
    // create sheet and the create confirmation stay disabled, and the chat is told which packet it
    // belongs to.
    val pending = remember(userId) { mutableStateOf<RedpacketMinePendingStore.Pending?>(null) }
    // Set when the pending store cannot be read. It disables creating a packet and stops `refresh`
    // from overwriting the message that describes the failure.
    val storageError = remember(userId) { mutableStateOf(false) }
    val config = remember(userId) { mutableStateOf<RedpacketMineConfig?>(null) }
    val packets = remember(userId) { mutableStateOf(listOf<RedpacketMinePacket>()) }
    // Shared map of claim results. The chat content reads it, and the claim, recovery and detail
    // helpers receive it to fill in.
    val claimResults = remember(userId) { mutableStateMapOf<String, RedpacketMineClaimResult>() }
    // Cursor of the next packet page; null means there is no further page, which is how the chat's
    // `hasMore` flag is derived.
    val cursor = remember(userId) { mutableStateOf<String?>(null) }
    val records = remember(userId) { mutableStateOf(listOf<RedpacketMineRecord>()) }
    // Cursor of the next records page, kept apart from the packet cursor because the two lists
    // page independently.
    val recordCursor = remember(userId) { mutableStateOf<String?>(null) }
    val detail = remember(userId) { mutableStateOf<RedpacketMineDetail?>(null) }
    // When non-null, the packet and its claim result are shown in the full-width result dialog
    // below.
    val shownResult = remember(
        userId,
    ) { mutableStateOf<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>(null) }
    val balance = remember(userId) { mutableStateOf<Long?>(null) }
    val busy = remember(userId) { mutableStateOf(false) }
    // Id of the packet the running action concerns, so the chat can mark that one packet while
    // `busy` is true.
    val busyPacketId = remember(userId) { mutableStateOf<String?>(null) }
    val message = remember(userId) { mutableStateOf("") }
    // Null closes every panel. "发红包" opens the create sheet, "规则" opens the rules list, and any
    // other title, such as "我的记录", shows the records list.
    val panel = remember(userId) { mutableStateOf<String?>(null) }
    // Raw text of the create form, kept as strings so partial input can be typed; it is only
    // parsed into numbers below.
    var totalInput by remember(userId) { mutableStateOf("100") }
    var useCustomTotal by remember(userId) { mutableStateOf(false) }
    var countInput by remember(userId) { mutableStateOf("2") }
    var digitInput by remember(userId) { mutableStateOf("0") }
    // Both values are recomputed from the raw strings on every recomposition. `createInput` is
    // null exactly when `createInputError` holds a message.
    val createInput = redpacketMineCreateFormValues(totalInput, countInput, digitInput)
    val createInputError = redpacketMineCreateFormError(totalInput, countInput, digitInput)
    // Shows the create confirmation dialog. It only appears while `createInput` is also valid.
    val confirmCreate = remember(userId) { mutableStateOf(false) }
    // Server time from the last sync; 0 means no sync has happened yet, and the tick loop does not
    // run then.
    val serverNowMillis = remember(userId) { mutableStateOf(0L) }
    // The tick loop treats this as the `elapsedRealtime` reading that matches `serverNowMillis`.
    val serverNowOriginElapsed = remember(userId) { mutableStateOf(0L) }
    // Estimated current server time. For example, server 1_000_000 at origin 50_000, read at
    // elapsed 53_000, gives 1_003_000. Countdowns and expiry checks use this value.
    val serverNowCurrentElapsed = remember(userId) { mutableStateOf(0L) }
    // A plain remembered set rather than state, so adding to it causes no recomposition. Each
    // packet id triggers at most one automatic reload per user.
    val autoExpiredRefreshedPacketIds = remember(userId) { linkedSetOf<String>() }
    // Runs one network action at a time and records its failure as the screen message.
    val act: (suspend () -> Unit) -> Unit = { job -> work(scope, busy, message, busyPacketId, job) }

    // The pending transaction is read before the first refresh, so a stored claim is known before
    // any packet can be tapped. A read failure still lets the refresh run.
    LaunchedEffect(userId) {
        try {
            pending.value = pendingStore.read()
        } catch (e: Exception) {
            storageError.value = true
            // An exception without a message leaves an empty message rather than null.
            message.value = e.message ?: ""
        }
        act(RedpacketMineRefreshTask(repository, config, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, onReward, balance, userId, cursor, packets, storageError, message, detail, claimResults))
    }

    // Reading the synced value here makes it the effect key, so every new sync restarts the loop
    // with fresh bases.
    val tickBaseServerMillis = serverNowMillis.value
    LaunchedEffect(tickBaseServerMillis, userId) {
        // The estimate advances once a second from the monotonic clock. Changes to the device wall
        // clock therefore do not move it.
        while (serverNowMillis.value > 0L) {
            serverNowCurrentElapsed.value = serverNowMillis.value + SystemClock.elapsedRealtime() - serverNowOriginElapsed.value
            delay(1_000L)
        }
    }

    // Recomputed on each tick: `ACTIVE` packets whose `expiresAt` has been reached on the server
    // clock and that have not yet caused a reload.
    val newlyExpiredActiveIds = packets.value
        .filter {
            it.status == "ACTIVE" &&
                serverNowCurrentElapsed.value >= it.expiresAt &&
                it.id !in autoExpiredRefreshedPacketIds
        }
        .map { it.id }
    // Waits until no action is busy. The ids are recorded before the reload is queued, so the next
    // recomposition yields an empty list instead of triggering again. For example, a packet
    // expiring at 1_003_000 triggers one reload when the tick reaches that value.
    LaunchedEffect(newlyExpiredActiveIds, busy.value) {
        if (!busy.value && newlyExpiredActiveIds.isNotEmpty()) {
            autoExpiredRefreshedPacketIds += newlyExpiredActiveIds
            act(RedpacketMineLoadCoroutine(repository, cursor, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, packets, detail, claimResults, onReward, balance, userId))
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // On every `ON_RESUME` the same full refresh as at start is queued through `act`. The effect
    // is keyed on lifecycle and user, and `RedpacketMineDisposable` is returned as its disposal
    // result, built from the same lifecycle and observer.
    DisposableEffect(lifecycle, userId) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                act { observerRefresh(repository, config, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, onReward, balance, userId, cursor, packets, storageError, message, detail, claimResults) }
            }
        }
        lifecycle.addObserver(observer)
        RedpacketMineDisposable(lifecycle, observer)
    }

    // Back closes the detail, the result dialog and any panel together. It is only enabled while
    // one of them is open, so otherwise back falls through to other handlers.
    BackHandler(
        enabled = detail.value != null || shownResult.value != null || panel.value != null,
    ) {
        detail.value = null
        shownResult.value = null
        panel.value = null
    }

    // The chat gets plain snapshot values plus the results map. `now` is the server-aligned
    // estimate, not the device clock.
    RedpacketMineChatContent(
        packets = packets.value,
        results = claimResults,
        balance = balance.value,
        now = serverNowCurrentElapsed.value,
        busyPacketId = busyPacketId.value,
        pendingPacketId = pending.value?.packetId,
        busy = busy.value,
        message = message.value,
        hasPending = pending.value != null,
        hasMore = cursor.value != null,
        onPacket = { packet ->
            if (!busy.value) {
                // The tapped packet is marked before the action starts, and taps are ignored while
                // another action is busy.
                busyPacketId.value = packet.id
                act { claimPacket(packet, repository, pendingStore, claimResults, pending, storageError, config, balance, serverNowCurrentElapsed, serverNowMillis, serverNowOriginElapsed, packets, message, onReward, userId, panel, detail, shownResult) }
            }
        },
        onBack = onBack,
        onRules = { panel.value = "规则" },
        onEarn = onEarn,
        onCreate = { panel.value = "发红包" },
        onRecords = {
            panel.value = "我的记录"
            act { loadRecordsInitial(repository, recordCursor, records, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed) }
        },
        onRefresh = { act(RedpacketMineManualRefreshTask(repository, config, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, onReward, balance, userId, cursor, packets, storageError, message, detail, claimResults)) },
        onRecover = {
            pending.value?.let { current ->
                busyPacketId.value = current.packetId
                // Recovery targets the stored pending transaction, so that packet is marked rather
                // than one chosen by a tap.
                act(RedpacketMineRecoverTask(current, claimResults, repository, pendingStore, packets, pending, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, onReward, balance, userId, message, panel))
            }
        },
        onMore = { act(RedpacketMinePacketsRefreshTask(repository, cursor, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, packets)) },
        feedAd = feedAd,
    )
    // The destructured pair is read on every recomposition; dismissing goes through
    // `RedpacketMineDismissResultAction` with the same state.
    shownResult.value?.let { (packet, result) ->
        Dialog(
            onDismissRequest = RedpacketMineDismissResultAction(shownResult),
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
            ) {
                item {
                    // `Content` is called with the result item as receiver.
                    with(RedpacketMineResultItem(packet, result, shownResult)) { Content() }
                }
            }
        }
    }
    panel.value?.let { current ->
        if (current == "发红包") {
            // The filters keep digits only and cut length, e.g. "12a345" becomes "1234". The total
            // is capped at 4 digits, the count at 2 and the digit at 1; range checks happen in the
            // form helpers. Choosing custom clears the total only when it equals a preset, so a
            // typed amount survives.
            MineCreateBottomSheet(
                totalInput = totalInput,
                customTotal = useCustomTotal,
                countInput = countInput,
                digitInput = digitInput,
                values = createInput,
                inputError = createInputError,
                canConfirm = !busy.value &&
                    !storageError.value &&
                    pending.value == null &&
                    config.value?.enabled == true,
                onClose = { panel.value = null },
                onQuick = {
                    totalInput = it.toString()
                    useCustomTotal = false
                },
                onCustom = {
                    useCustomTotal = true
                    if (totalInput in setOf("100", "200", "300")) totalInput = ""
                },
                onTotalChange = { totalInput = it.filter { char -> char.isDigit() }.take(4) },
                onCountChange = { countInput = it.filter { char -> char.isDigit() }.take(2) },
                onDigitChange = { digitInput = it.filter { char -> char.isDigit() }.take(1) },
                onConfirm = { confirmCreate.value = true },
            )
        } else MinePanel(
            title = current,
            onClose = { panel.value = null },
        ) {
            // Action errors also appear at the top of the rules and records panels while they are
            // open.
            if (message.value.isNotBlank()) {
                item {
                    mineMessageItem(message = message.value)
                }
            }
            // Only the rules title shows the fixed rule list; any other title lists records.
            if (current == "规则") {
                item {
                    rulesPanel()
                }
            } else {
                val rows = records.value
                // An empty list shows a loading text while an action is busy and an empty text
                // otherwise.
                if (rows.isEmpty()) {
                    item {
                        emptyRecordsItem(loading = busy.value)
                    }
                }
                // Keys come from record ids, so rows keep their identity when a further page is
                // appended.
                items(rows.size, key = { "record-${rows[it].id}" }) { index ->
                    RedpacketMineItemContent(rows, repository, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, packets, claimResults, detail, panel, scope, busy, message, busyPacketId)(this, index)
                }
                // The trailing item receives the record cursor and list together with the shared
                // busy and message state.
                item {
                    RedpacketMineActionsItem(busy, repository, recordCursor, records, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, scope, message, busyPacketId)
                }
            }
        }
    }
    detail.value?.let { currentDetail ->
        val ownClaimIndex = RedpacketMineInteraction.ownClaimPosition(currentDetail)
        // The list state is remembered per packet id, so opening another packet's detail starts at
        // the top.
        val mySeatListState = remember(currentDetail.packet.id) { LazyListState() }
        LaunchedEffect(currentDetail.packet.id, ownClaimIndex) {
            val position = ownClaimIndex ?: return@LaunchedEffect
            // The header and the divider come first, so the 1-based position plus one is the own
            // claim's list index.
            val targetIndex = position + 1
            // Waits until the list has laid out enough items. For example, own position 3 gives
            // target index 4, so it waits for at least 5 items.
            snapshotFlow {
                mySeatListState.layoutInfo.totalItemsCount
            }.first { totalCount -> totalCount > targetIndex }
            val currentLayout = mySeatListState.layoutInfo
            val targetItem = currentLayout.visibleItemsInfo.firstOrNull {
                it.index == targetIndex
            }
            // An item outside the visible range is scrolled to. A visible one is only nudged by
            // how far it pokes past the viewport end: offset 600 plus size 80 against end 640
            // scrolls 40 pixels.
            if (targetItem == null) {
                mySeatListState.animateScrollToItem(targetIndex)
            } else {
                val overflow = targetItem.offset + targetItem.size -
                    currentLayout.viewportEndOffset
                if (overflow > 0) mySeatListState.animateScrollBy(overflow.toFloat())
            }
        }
        MinePanel(
            title = "红包详情",
            onClose = { detail.value = null },
            listState = mySeatListState,
            maxHeight = 720.dp,
            detailStyle = true,
        ) {
            // The header receives the ticking server-aligned time, so its countdown updates every
            // second.
            item { detailHeaderItem(detail = currentDetail, serverNowMillis = serverNowCurrentElapsed.value) }
            item { detailDivider() }
            if (currentDetail.claims.isEmpty()) item { noClaimsItem() }
            // The best share is marked once amounts are shown; while ACTIVE only the own row has one.
            val best = currentDetail.claims.mapNotNull { it.shareGold }.maxOrNull()
            itemsIndexed(currentDetail.claims) { _, claim ->
                claimItem(
                    claim = claim,
                    highest = best != null && claim.shareGold == best && currentDetail.packet.status != "ACTIVE",
                )
            }
            // The closure summary appears only for the sender and only after the packet has left
            // `ACTIVE`.
            if (currentDetail.packet.isSender == true && currentDetail.packet.status != "ACTIVE") currentDetail.closure?.let { item { with(RedpacketMineSummaryItem(it)) { invoke() } } }
            item {
                // The per-packet action item gets the open detail and the shared state needed to
                // run its own request.
                RedpacketMineActionItem(busy, repository, currentDetail, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, packets, claimResults, detail, onReward, balance, userId, scope, message, busyPacketId)
            }
            item {
                detailActionsItem(
                    busy = busy.value,
                    onRefresh = {
                        act {
                            // The fetched detail is passed through `acceptDetail` before it
                            // replaces the open one, so the shared packet list and result map see
                            // it first.
                            val next = repository.detail(currentDetail.packet.id)
                            acceptDetail(serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, packets, claimResults, next)
                            detail.value = next
                        }
                    },
                    onClose = { detail.value = null },
                )
            }
        }
    }
    // If the inputs become invalid, the dialog disappears, but `confirmCreate` stays true, so it
    // reappears once the inputs are valid again.
    if (confirmCreate.value && createInput != null) {
        // The payout uses integer division: 100 gold shows 195, and 333 shows 649, because
        // 64935/100 is truncated.
        AlertDialog(
            onDismissRequest = RedpacketMineCloseConfirm(confirmCreate),
            title = { defaultDialogTitle() },
            text = {
                Text(
                    "立即支出 ${createInput.totalGold} 金币，" +
                        "${createInput.packetCount} 人，雷号 ${createInput.mineDigit}。" +
                        "中雷赔付 ${createInput.totalGold * 195 / 100} 金币。" +
                        "有效期2小时，不可撤回。",
                )
            },
            confirmButton = {
                TextButton(
                    enabled = !busy.value &&
                        pending.value == null &&
                        !storageError.value &&
                        config.value?.enabled == true,
                    onClick = RedpacketMineCreateClick(confirmCreate, createInput, pendingStore, config, pending, repository, claimResults, packets, message, panel, serverNowMillis, serverNowOriginElapsed, serverNowCurrentElapsed, onReward, balance, userId, scope, busy, busyPacketId),
                ) { confirmButtonLabel() }
            },
            dismissButton = {
                TextButton(onClick = RedpacketMineCloseConfirm(confirmCreate)) { cancelButtonLabel() }
            },
        )
    }
}

/**
 * Rules are numbered from 1 in list order, each as its own text row.
 */
@Composable
private fun rulesPanel(

): Unit {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(14.dp),
    ) {
        listOf(
            "抢红包",
            "每位用户在同一时刻只能拥有一个处理中的领取请求",
            "每人每个红包均可发射1次",
            "收满直接进入开奖；进度条过期时红包已完结不再更新。",
            "开奖时间：每小时整点「红包雷」只在整点开奖。2小时内没抢完，中雷无效，押注原路退回。",
            "中雷赔付与红包雷游戏中1对1玩家PK赔率一致，均为1:1.95",
            "投放红包至多维持2小时，2小时内未开奖的红包可以由发送者自己取消，发射金币原路退回，重新发布新红包人数不变金币减半",
            "示例直播没有中奖信号则由系统分配，点击立即领取不中奖是正常的",
        ).forEachIndexed { index, rule ->
            Text(
                "${index + 1}. $rule",
                color = TextPrimary,
                lineHeight = 24.sp,
                fontSize = 14.sp,
                modifier = Modifier.padding(bottom = 10.dp),
            )
        }
    }
}

/**
 * The loading flag is the screen's busy flag, so any running action shows the loading text.
 */
@Composable
private fun emptyRecordsItem(
    loading: Boolean,
): Unit {
    Text(
        if (loading) "加载中..." else "暂无记录",
        color = MutedText,
        fontSize = 14.sp,
        lineHeight = 24.sp,
        modifier = Modifier.padding(20.dp),
    )
}

/**
 * Refresh is disabled while busy; close stays enabled so the panel can always be dismissed.
 */
@Composable
private fun detailActionsItem(
    busy: Boolean,
    onRefresh: () -> Unit,
    onClose: () -> Unit,
): Unit {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RedpacketPrimaryButton(
            text = "刷新",
            onClick = onRefresh,
            enabled = !busy,
            modifier = Modifier.weight(1f),
        )
        RedpacketOutlineButton(
            text = "关闭",
            onClick = onClose,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * One-pixel rule between the detail header and the claim rows.
 */
@Composable
private fun detailDivider(

): Unit {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(CardBorder),
    )
}


// Loads a page of packets, either replacing the list or appending to it; duplicates are dropped by id
// and the result is kept sorted by creation time.
suspend fun refreshPackets(
    repository: RedpacketMineRepository,
    cursor: MutableState<String?>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    packets: MutableState<List<RedpacketMinePacket>>,
    append: Boolean = false,
) {
    // Without `append` the first page is requested and the list is replaced. `distinctBy` keeps
    // the first copy, so on append an existing packet wins over a re-sent one. For example, [a@t1,
    // b@t2] plus [b, c@t0] becomes [c, a, b].
    val pageCursor = if (append) cursor.value else null
    val page = repository.packets(pageCursor)
    syncServerTime(serverBase, elapsedBase, now, page.serverTime)
    packets.value = (if (append) packets.value + page.items else page.items)
        .distinctBy { it.id }
        .sortedBy { it.createdAt }
    // The cursor is only updated after the list, so a failed request leaves both unchanged.
    cursor.value = page.nextCursor
}

// Reloads config, balance and the first packet page, then refreshes the detail that is currently open.
suspend fun refresh(
    repository: RedpacketMineRepository,
    config: MutableState<RedpacketMineConfig?>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    onBalance: (Long) -> Unit,
    balance: MutableState<Long?>,
    userId: Long,
    cursor: MutableState<String?>,
    packets: MutableState<List<RedpacketMinePacket>>,
    storageError: MutableState<Boolean>,
    message: MutableState<String>,
    detail: MutableState<RedpacketMineDetail?>,
    claims: SnapshotStateMap<String, RedpacketMineClaimResult>,
) {
    // Config is cleared first, which disables creating while loading; if `config()` throws, it
    // stays null. A throw at any step skips all later steps.
    config.value = null
    val configResult = repository.config()
    syncServerTime(serverBase, elapsedBase, now, configResult.serverTime)
    config.value = configResult
    refreshBalance(repository, onBalance, balance, userId)
    refreshPackets(repository, cursor, serverBase, elapsedBase, now, packets)
    // The message is only rewritten without a storage error; with one, the existing message is left
    // as it was.
    if (!storageError.value) {
        message.value = if (getConfig(config)?.enabled == true) {
            ""
        } else {
            "玩法暂未开放，已领取结果与记录仍可查看"
        }
    }
    // An open detail is reloaded last, after the packet list, and passed through `acceptDetail`
    // before it replaces the old one.
    val currentDetail = getDetail(detail)
    if (currentDetail != null) {
        val loadedDetail = repository.detail(currentDetail.packet.id)
        acceptDetail(serverBase, elapsedBase, now, packets, claims, loadedDetail)
        detail.value = loadedDetail
    }
}

// Loads a page of records, either replacing the list or appending to it; duplicates are dropped by id.
suspend fun loadRecords(
    repository: RedpacketMineRepository,
    cursorNext: MutableState<String?>,
    recordsState: MutableState<List<RedpacketMineRecord>>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    append: Boolean = false,
) {
    // Records are kept in server order without sorting. Unlike packets, the server time is synced
    // only after the list and cursor are stored.
    val page = repository.records(if (append) getRecordCursor(cursorNext) else null)
    recordsState.value = (if (append) recordsState.value + page.items else page.items)
        .distinctBy { it.id }
    cursorNext.value = page.nextCursor
    syncServerTime(serverBase, elapsedBase, now, page.serverTime)
}


// The suspend handler that runs when a packet is tapped, deciding what to do and acting on it.
internal suspend fun clickPacket(
    repository: RedpacketMineRepository,
    store: RedpacketMinePendingStore,
    resultMap: SnapshotStateMap<String, RedpacketMineClaimResult>,
    pendingState: MutableState<Pending?>,
    storageErrorState: MutableState<Boolean>,
    configState: MutableState<RedpacketMineConfig?>,
    balanceState: MutableState<Long?>,
    nowState: MutableState<Long>,
    serverBaseState: MutableState<Long>,
    elapsedBaseState: MutableState<Long>,
    packetsState: MutableState<List<RedpacketMinePacket>>,
    messageState: MutableState<String>,
    onBalance: (Long) -> Unit,
    userId: Long,
    statusState: MutableState<String?>,
    detailState: MutableState<RedpacketMineDetail?>,
    pairState: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>,
    packet: RedpacketMinePacket
) {
    // The decision is made at most three times. `CHECK_STATE` loads the detail once and decides
    // again, stopping with a message if the state is still unknown. `CHECK_BALANCE` reloads the
    // balance once and decides again. The final action is then carried out against `target`, which
    // may now be the freshly loaded packet.
    var target = packet
    var action = decision(resultMap, pendingState, storageErrorState, configState, balanceState, nowState, target)
    if (action == Action.CHECK_STATE) {
        val current = repository.detail(packet.id)
        acceptDetail(serverBaseState, elapsedBaseState, nowState, packetsState, resultMap, current)
        target = current.packet
        action = decision(resultMap, pendingState, storageErrorState, configState, balanceState, nowState, target)
        if (action == Action.CHECK_STATE) {
            messageState.value = "暂无法确认红包归属与领取状态，请稍后刷新"
            return
        }
    }
    if (action == Action.CHECK_BALANCE) {
        refreshBalance(repository, onBalance, balanceState, userId)
        action = decision(resultMap, pendingState, storageErrorState, configState, balanceState, nowState, target)
    }
    when (action) {
        // Recovery only runs when a pending transaction is actually stored; otherwise nothing
        // happens.
        Action.RECOVER -> pendingState.value?.let {
            recover(resultMap, repository, store, packetsState, pendingState, serverBaseState, elapsedBaseState, nowState, onBalance, balanceState, userId, messageState, statusState, it)
        }
        Action.VIEW_RESULT -> {
            // A known result may come from the map or be read through the repository. Null means
            // the claim exists but its outcome is not yet available.
            val result = readKnownResult(resultMap, repository, store, pendingState, serverBaseState, elapsedBaseState, nowState, packetsState, onBalance, balanceState, userId, messageState, target)
            if (result == null) {
                messageState.value = "已领取，结果暂未返回，请稍后查看"
                return
            }
            // With no `myClaim` in the fresh detail, only the result dialog is shown.
            // `CancellationException` is rethrown so that cancelling the coroutine is not
            // swallowed by the general catch, which falls back to the dialog.
            try {
                val current = repository.detail(target.id)
                acceptDetail(serverBaseState, elapsedBaseState, nowState, packetsState, resultMap, current)
                if (current.myClaim == null) {
                    pairState.value = target to result
                } else {
                    detailState.value = current
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                pairState.value = target to result
                messageState.value = "详情暂未加载，已展示本人领取结果"
            }
        }
        Action.VIEW_DETAILS -> {
            val current = repository.detail(target.id)
            acceptDetail(serverBaseState, elapsedBaseState, nowState, packetsState, resultMap, current)
            detailState.value = current
        }
        Action.CLAIM -> {
            // A fresh random transaction id is written to the store before state is updated and
            // the claim is submitted. If saving throws, nothing is submitted.
            val transactionId = UUID.randomUUID().toString()
            val pending = Pending(transactionId, packetId = target.id)
            store.save(pending)
            pendingState.value = pending
            submit(repository, resultMap, store, packetsState, messageState, statusState, pendingState, serverBaseState, elapsedBaseState, nowState, onBalance, balanceState, userId, pending)
        }
        Action.INSUFFICIENT -> {
            // A null balance counts as 0 and the shortfall is never negative: a penalty of 195
            // with balance 120 reports 75 missing.
            val missing = (target.penaltyGold - (balanceState.value ?: 0L)).coerceAtLeast(0)
            messageState.value = "余额不足：需 ${target.penaltyGold} 金币，还差 $missing 金币，可去赚金币"
        }
        Action.UNAVAILABLE -> messageState.value = "玩法暂未开放，请稍后再试"
        else -> messageState.value = "请先完成待确认交易，再操作其他红包"
    }
}


// Helpers of the redpacket mine screen: a date formatter,
// validation of the create form values and their error message, and the row of
// quick amount choices with a custom option.

fun mineDetailTime(epochMillis: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(epochMillis))

/**
 * Any unparsable field returns null through the early returns in the arguments. Valid ranges are
 * total 100..1000, count 2..10 and digit 0..9; for example "100", "2", "0" passes and "1001"
 * fails.
 */
fun redpacketMineCreateFormValues(total: String, count: String, digit: String): RedpacketMineCreateFormValues? {
    val values = RedpacketMineCreateFormValues(
        totalGold = total.toLongOrNull() ?: return null,
        packetCount = count.toIntOrNull() ?: return null,
        mineDigit = digit.toIntOrNull() ?: return null,
    )
    return values.takeIf { it.totalGold in 100..1000 && it.packetCount in 2..10 && it.mineDigit in 0..9 }
}

/**
 * Fields are checked in order total, count, digit, and the first failure's message is returned.
 * For example, "50", "1", "x" reports only the total. The ranges match
 * `redpacketMineCreateFormValues`.
 */
fun redpacketMineCreateFormError(total: String, count: String, digit: String): String? = when {
    total.toLongOrNull()?.let { it in 100..1000 } != true -> "请输入100—1000的整数金币"
    count.toIntOrNull()?.let { it in 2..10 } != true -> "领取人数请输入2—10"
    digit.toIntOrNull()?.let { it in 0..9 } != true -> "雷号请输入0—9"
    else -> null
}

/**
 * A preset is highlighted only when custom mode is off and it equals the selected total. The
 * custom button keeps the same style in both modes.
 */
@Composable
internal fun MineAmountChoices(
    selected: Long?,
    custom: Boolean,
    onQuick: (Int) -> Unit,
    onCustom: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // These presets match the set that `onCustom` in the screen clears.
        listOf(100, 200, 300).forEach { amount ->
            val active = !custom && selected == amount.toLong()
            Surface(
                onClick = { onQuick(amount) },
                modifier = Modifier.weight(1f).height(30.dp),
                shape = RoundedCornerShape(7.dp),
                color = if (active) Color(0xFFDCEFFC) else Color(0xFFF1F7FB),
                contentColor = MineInk,
            ) { Box(contentAlignment = Alignment.Center) { Text(amount.toString(), fontSize = 12.sp, fontWeight = FontWeight.SemiBold) } }
        }
        Surface(
            onClick = onCustom,
            modifier = Modifier.weight(1f).height(30.dp),
            shape = RoundedCornerShape(7.dp),
            color = Color.White,
            contentColor = Color(0xFFE23A31),
            border = BorderStroke(1.dp, Color(0xFFE83F36)),
        ) { Box(contentAlignment = Alignment.Center) { Text("自定义", fontSize = 12.sp, fontWeight = FontWeight.SemiBold) } }
    }
}


// The MineCompactNumber composable: a compact numeric input row with a label,
// a hint and a trailing arrow.

@Composable
internal fun MineCompactNumber(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    hint: String,
    modifier: Modifier = Modifier
) {
    // Tapping anywhere in the 53dp box focuses the text field through this requester, not only the
    // text itself.
    val focusRequester = androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() }
    Box(
        modifier
            .height(53.dp)
            .clickable { focusRequester.requestFocus() },
        contentAlignment = Alignment.TopStart
    ) {
        // The end padding keeps the centred field clear of the trailing arrow.
        Column(Modifier.align(Alignment.Center).fillMaxWidth().padding(end = 14.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, color = MineInk, fontSize = 11.sp)
            BasicTextField(
                value = value,
                onValueChange = onChange,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                textStyle = TextStyle(color = MineInk, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = androidx.compose.ui.graphics.SolidColor(MineInk),
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.Center) {
                        // The hint is drawn only while the value is empty, underneath the inner
                        // field.
                        if (value.isEmpty()) Text(hint, color = Color(0xFF8296A7), fontSize = 12.sp)
                        inner()
                    }
                }
            )
        }
        Text("›", color = MineInk, fontSize = 22.sp, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 5.dp))
    }
}

/**
 * Shared colors used by the panels and rows here.
 */
internal val TextPrimary = Color(0xFF203444)
internal val MutedText = Color(0xFF8296A8)
internal val CardBorder = Color(0xFFE6EEF4)
internal val Neutral950 = Color(0xFF0F172A)
internal val Neutral200 = Color(0xFFE2E8F0)
internal val RedDeep = Color(0xFFB3261E)

/** The message row inside a panel, styled like the chat's message row. */
@Composable
private fun mineMessageItem(message: String) {
    Text(message, color = MineInk, fontSize = 12.sp, modifier = Modifier.fillMaxWidth().background(MineChatBg).padding(horizontal = 12.dp, vertical = 8.dp))
}

/** The packet header of the detail panel: sender, total, mine digit, progress, status and times. */
@Composable
private fun detailHeaderItem(detail: RedpacketMineDetail, serverNowMillis: Long) {
    // The countdown is shown only for `ACTIVE` packets and uses the server-aligned time passed in.
    val p = detail.packet
    Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MineAvatar(p.sender.displayName, p.sender.avatarUrl, p.sender.avatarId)
            Text("${p.sender.displayName}发出的红包", color = TextPrimary, fontSize = 15.sp, modifier = Modifier.padding(start = 10.dp))
        }
        Text("红包总额 ${p.totalGold} 金币 · 雷号 ${p.mineDigit}", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("${p.packetCount}份 · 已领 ${p.claimedCount}/${p.packetCount} · ${mineStatusLabel(p.status)}", color = TextPrimary, fontSize = 13.sp)
        if (p.status == "ACTIVE") Text("剩余 ${mineCountdown(p.expiresAt, serverNowMillis)}", color = MutedText, fontSize = 12.sp)
        Text(mineDetailTime(p.createdAt), color = MutedText, fontSize = 12.sp)
    }
}

@Composable
private fun noClaimsItem() {
    Text("暂无人领取", color = MutedText, fontSize = 14.sp, modifier = Modifier.padding(14.dp))
}

/** One claim row; amounts show only where the server revealed them, and my own row is tinted. */
@Composable
private fun claimItem(claim: RedpacketMineClaimSummary, highest: Boolean) {
    // Nullable fields hide their lines: no share, no mine result and no net change are shown when
    // the server left them out. `isMine == true` treats null as not mine. A hit with no penalty
    // shows 0, and only a positive net gets a "+"; a negative one keeps its own sign.
    Row(
        Modifier.fillMaxWidth().background(if (claim.isMine == true) Color(0xFFFFF1F0) else Color.White).padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MineAvatar(claim.claimant.displayName, claim.claimant.avatarUrl, claim.claimant.avatarId)
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Text(claim.claimant.displayName + if (claim.isMine == true) "（我）" else "", color = TextPrimary, fontSize = 14.sp)
            Text(mineDetailTime(claim.claimedAt), color = MutedText, fontSize = 11.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            claim.shareGold?.let { Text("$it 金币" + if (highest) " 手气最佳" else "", color = TextPrimary, fontSize = 14.sp) }
            claim.hitMine?.let { Text(if (it) "中雷 赔付 ${claim.penaltyGold ?: 0}" else "未中雷", color = if (it) RedDeep else MutedText, fontSize = 12.sp) }
            claim.netGold?.let { Text("净变动 ${if (it > 0) "+" else ""}$it", color = MutedText, fontSize = 11.sp) }
        }
    }
}

@Composable
private fun defaultDialogTitle() {
    Text("确认发红包")
}

@Composable
private fun confirmButtonLabel() {
    Text("确认")
}

@Composable
private fun cancelButtonLabel() {
    Text("取消")
}

@Composable
private fun RedpacketPrimaryButton(text: String, onClick: () -> Unit, enabled: Boolean, modifier: Modifier) {
    // The primary button uses a fixed red container; its disabled look comes from the default
    // button colors.
    Button(onClick = onClick, enabled = enabled, modifier = modifier, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE33C30))) { Text(text) }
}

@Composable
private fun RedpacketOutlineButton(text: String, onClick: () -> Unit, modifier: Modifier) {
    OutlinedButton(onClick = onClick, modifier = modifier) { Text(text) }
}
