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
    // Repository, store and all state below are keyed by userId, so switching users starts from
    // empty state.
    val repository = remember(userId) { RedpacketMineRepository(userId) }
    val pendingStore = remember(userId) {
        RedpacketMinePendingStore(context.applicationContext, userId)
    }
    var pending by remember(userId) { mutableStateOf<RedpacketMinePendingStore.Pending?>(null) }
    var storageError by remember(userId) { mutableStateOf(false) }
    var config by remember(userId) { mutableStateOf<RedpacketMineConfig?>(null) }
    var packets by remember(userId) { mutableStateOf(listOf<RedpacketMinePacket>()) }
    val claimResults = remember(userId) { mutableStateMapOf<String, RedpacketMineClaimResult>() }
    var cursor by remember(userId) { mutableStateOf<String?>(null) }
    var records by remember(userId) { mutableStateOf(listOf<RedpacketMineRecord>()) }
    var recordCursor by remember(userId) { mutableStateOf<String?>(null) }
    var detail by remember(userId) { mutableStateOf<RedpacketMineDetail?>(null) }
    var shownResult by remember(
        userId,
    ) { mutableStateOf<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>(null) }
    var balance by remember(userId) { mutableStateOf<Long?>(null) }
    var busy by remember(userId) { mutableStateOf(false) }
    var busyPacketId by remember(userId) { mutableStateOf<String?>(null) }
    var message by remember(userId) { mutableStateOf("") }
    var panel by remember(userId) { mutableStateOf<String?>(null) }
    var totalInput by remember(userId) { mutableStateOf("100") }
    var useCustomTotal by remember(userId) { mutableStateOf(false) }
    var countInput by remember(userId) { mutableStateOf("2") }
    var digitInput by remember(userId) { mutableStateOf("0") }
    // This is recomputed from the raw text on every recomposition. createInput is null while the
    // form is invalid, and that keeps the confirm dialog from showing.
    val createInput = redpacketMineCreateFormValues(totalInput, countInput, digitInput)
    val createInputError = redpacketMineCreateFormError(totalInput, countInput, digitInput)
    var confirmCreate by remember(userId) { mutableStateOf(false) }
    var serverNowMillis by remember(userId) { mutableStateOf(0L) }
    var serverNowOriginElapsed by remember(userId) { mutableStateOf(0L) }
    var serverNowCurrentElapsed by remember(userId) { mutableStateOf(0L) }
    // This is a plain set, not state. Adding to it never recomposes, and it resets only when the
    // user changes.
    val autoExpiredRefreshedPacketIds = remember(userId) { linkedSetOf<String>() }

    // Runs one network action at a time and records its failure as the screen message.
    fun work(block: suspend () -> Unit) {
        if (busy) return
        busy = true
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // An exception without a message leaves the message blank, which the panels treat
                // as no message.
                message = e.message ?: ""
            } finally {
                busy = false
                // This is cleared in finally so a per-packet spinner never stays on after a failed
                // action.
                busyPacketId = null
            }
        }
    }

    LaunchedEffect(userId) {
        try {
            pending = pendingStore.read()
        } catch (e: Exception) {
            storageError = true
            message = e.message ?: ""
        }
        work {
            message = ""
            val latest = repository.config()
            config = latest
            serverNowMillis = latest.serverNow
            serverNowOriginElapsed = SystemClock.elapsedRealtime()
            serverNowCurrentElapsed = latest.serverNow
            balance = repository.refreshWallet().balanceGold
            val result = repository.packets(cursor = null)
            cursor = result.nextCursor
            packets = result.items
            // An open detail view is reloaded too, so it matches the fresh packet list.
            detail?.let { current -> detail = repository.detail(current.packet.id) }
        }
    }

    val tickBaseServerMillis = serverNowMillis
    LaunchedEffect(tickBaseServerMillis, userId) {
        // The loop does not run while serverNowMillis is 0, which means no config has loaded yet.
        // A new server time restarts the effect through its key.
        while (serverNowMillis > 0L) {
            // This gives server time as the last fetched server time plus the monotonic time
            // elapsed since the fetch, so device clock changes do not affect it. For example,
            // serverNow 1_000_000, fetched at elapsed 5_000, now elapsed 8_000, gives 1_003_000.
            serverNowCurrentElapsed = serverNowMillis + SystemClock.elapsedRealtime() - serverNowOriginElapsed
            delay(1_000L)
        }
    }

    // These are packets still ACTIVE locally whose expiry has passed by server time. Ids already
    // refreshed once are excluded, so a packet the server still reports as ACTIVE cannot trigger
    // endless reloads.
    val newlyExpiredActiveIds = packets
        .filter {
            it.status == "ACTIVE" &&
                serverNowCurrentElapsed >= it.expiresAt &&
                it.id !in autoExpiredRefreshedPacketIds
        }
        .map { it.id }
    // The effect is keyed on busy, so an expiry seen while another action runs is retried once
    // that action finishes.
    LaunchedEffect(newlyExpiredActiveIds, busy) {
        if (!busy && newlyExpiredActiveIds.isNotEmpty()) {
            // The ids are recorded before the refresh, so each packet triggers at most one
            // automatic refresh even if that refresh fails.
            autoExpiredRefreshedPacketIds += newlyExpiredActiveIds
            work {
                val result = repository.packets(cursor = null)
                cursor = result.nextCursor
                packets = result.items
                detail?.let { current -> detail = repository.detail(current.packet.id) }
                balance = repository.refreshWallet().balanceGold
            }
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // A LifecycleEventObserver added to an already resumed lifecycle receives ON_RESUME at once.
    // That reload then usually overlaps the initial one and is dropped by the busy guard.
    DisposableEffect(lifecycle, userId) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                work {
                    message = ""
                    val latest = repository.config()
                    config = latest
                    serverNowMillis = latest.serverNow
                    serverNowOriginElapsed = SystemClock.elapsedRealtime()
                    serverNowCurrentElapsed = latest.serverNow
                    balance = repository.refreshWallet().balanceGold
                    val result = repository.packets(cursor = null)
                    cursor = result.nextCursor
                    packets = result.items
                    detail?.let { current -> detail = repository.detail(current.packet.id) }
                }
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    // Back closes every overlay at once. It is enabled only while one is open, so otherwise back
    // reaches onBack handling outside this screen.
    BackHandler(
        enabled = detail != null || shownResult != null || panel != null,
    ) {
        detail = null
        shownResult = null
        panel = null
    }

    RedpacketMineChatContent(
        packets = packets,
        claimResults = claimResults,
        balance = balance,
        serverNowMillis = serverNowCurrentElapsed,
        busyPacketId = busyPacketId,
        pendingPacketId = pending?.packetId,
        busy = busy,
        message = message,
        hasPending = pending != null,
        canLoadMore = cursor != null,
        onClaim = { packet ->
            if (!busy) {
                busyPacketId = packet.id
                work {
                    message = ""
                    // A true result from pruneClaimed marks storage as failed, and that keeps
                    // creation disabled.
                    if (pendingStore.pruneClaimed(packets)) {
                        storageError = true
                        message = "部分领取状态未能清理，请稍后重试"
                    }
                    // Any stored pending claim blocks a new claim until onConfirmPending resolves
                    // it. With a storage error, the storage message is kept instead of the
                    // confirming text.
                    if (!storageError && pending != null) {
                        message = "领取结果确认中"
                        return@work
                    }
                    if (pending != null) return@work
                    if (config?.enabled != true) {
                        message = "红包雷功能升级中，敬请期待"
                        return@work
                    }
                    // The pending marker is written before the network claim. If the claim throws,
                    // the marker survives and later claims stay blocked until it is confirmed.
                    if (pendingStore.savePending(userId, packet.id) == null) {
                        message = "无法保存领取记录，请稍后重试"
                        return@work
                    }
                    pending = pendingStore.read()
                    storageError = false
                    val claimed = repository.claim(packet.id)
                    shownResult = packet to claimed
                    // The marker is cleared only after the server returned a result, and the
                    // dialog is already set by then.
                    pendingStore.markClaimed(userId, packet.id)
                    pending = null
                    storageError = false
                    claimResults[packet.id] = claimed
                    balance = claimed.balanceGold
                    onReward(claimed.balanceGold)
                }
            }
        },
        onBack = onBack,
        onOpenRules = {
            panel = "规则"
        },
        onEarn = onEarn,
        onOpenRecords = {
            panel = "发红包"
        },
        onOpenMyRecords = {
            panel = "我的记录"
            work {
                // The cursor is reset first so a failed reload does not keep paging from an
                // earlier list.
                recordCursor = null
                records = repository.records(null).also {
                    recordCursor = it.nextCursor
                }.items
            }
        },
        onRetry = {
            work {
                message = ""
                val latest = repository.config()
                config = latest
                serverNowMillis = latest.serverNow
                serverNowOriginElapsed = SystemClock.elapsedRealtime()
                serverNowCurrentElapsed = latest.serverNow
                balance = repository.refreshWallet().balanceGold
                val result = repository.packets(cursor = null)
                cursor = result.nextCursor
                packets = result.items
                detail?.let { current -> detail = repository.detail(current.packet.id) }
            }
        },
        onConfirmPending = {
            pending?.let { current ->
                busyPacketId = current.packetId
                work {
                    message = ""
                    val remote = repository.claims(current.packetId, null)
                    // The user's own entry in the claims list counts as proof the claim landed.
                    // The marker is dropped and the wallet is re-read, because no claim result is
                    // available here.
                    if (remote.claims.any { it.userId == userId }) {
                        pendingStore.markClaimed(userId, current.packetId)
                        pending = null
                        val refreshed = repository.refreshWallet().balanceGold
                        balance = refreshed
                        onReward(refreshed)
                        return@work
                    }
                    // With ONGOING the marker is kept. With ENDED it is dropped as a missed claim.
                    // Any other status leaves everything unchanged.
                    when (remote.claimWindow.status) {
                        "ONGOING" -> {
                            message = "领取结果确认中"
                        }

                        "ENDED" -> {
                            pendingStore.markClaimed(userId, current.packetId)
                            pending = null
                            message = "很抱歉，您未赶上本次红包最后一次发射机会，下次再来"
                        }
                    }
                }
            }
        },
        onRefreshPackets = {
            work {
                // A null cursor means the last page is loaded, so nothing is fetched.
                val nextCursor = cursor ?: return@work
                val result = repository.packets(nextCursor)
                cursor = result.nextCursor
                packets = packets + result.items
            }
        },
        feedAd = feedAd,
    )
    // Turning off the platform width lets the result fill the screen width, and the LazyColumn
    // lets a tall result scroll.
    shownResult?.let { (packet, result) ->
        Dialog(
            onDismissRequest = { shownResult = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
            ) {
                item {
                    ShownClaimResult(packet = packet, result = result, onClose = { shownResult = null })
                }
            }
        }
    }
    panel?.let { current ->
        if (current == "发红包") {
            val dismiss = { panel = null }
            MineCreateBottomSheet(
                totalInput = totalInput,
                customTotal = useCustomTotal,
                countInput = countInput,
                digitInput = digitInput,
                input = createInput,
                inputError = createInputError,
                enabled = !busy &&
                    !storageError &&
                    pending == null &&
                    config?.enabled == true,
                onDismiss = dismiss,
                onTotal = {
                    totalInput = it.toString()
                    useCustomTotal = false
                },
                onCustomTotal = {
                    useCustomTotal = true
                    if (totalInput in setOf("100", "200", "300")) totalInput = ""
                },
                onTotalInput = { totalInput = it.filter { char -> char.isDigit() }.take(4) },
                onCountInput = { countInput = it.filter { char -> char.isDigit() }.take(2) },
                onDigitInput = { digitInput = it.filter { char -> char.isDigit() }.take(1) },
                onCreate = { confirmCreate = true },
            )
            Unit
        } else MinePanel(
            title = current,
            onClose = { panel = null },
        ) {
            // The message is repeated inside the panel because the panel covers the chat where it
            // normally shows.
            if (message.isNotBlank()) {
                item {
                    mineMessageItem(message = message)
                }
            }
            if (current == "规则") {
                item {
                    rulesPanel()
                }
            } else {
                if (records.isEmpty()) {
                    item {
                        emptyRecordsItem(loading = busy)
                    }
                }
                items(
                    records,
                    key = { record -> recordKey(record) },
                ) { record ->
                    recordItem(
                        record = record,
                        onView = {
                            busyPacketId = record.packetId
                            work {
                                message = ""
                                detail = repository.detail(record.packetId)
                                // The panel closes only after the detail loaded, so a failure
                                // leaves the records list open with its message.
                                panel = null
                            }
                        },
                        enabled = !busy,
                    )
                }
                item {
                    recordsFooterItem(
                        busy = busy,
                        hasMore = recordCursor != null,
                        onLoadMore = {
                            work {
                                val nextCursor = recordCursor
                                    ?: return@work
                                val page = repository.records(nextCursor)
                                recordCursor = page.nextCursor
                                records = records + page.items
                            }
                        },
                    )
                }
            }
        }
    }
    detail?.let { currentDetail ->
        val ownClaimIndex = RedpacketMineInteraction.ownClaimPosition(currentDetail)
        // The list state is remembered per packet, so opening another packet starts at the top.
        val mySeatListState = remember(currentDetail.packet.id) { LazyListState() }
        LaunchedEffect(currentDetail.packet.id, ownClaimIndex) {
            val position = ownClaimIndex ?: return@LaunchedEffect
            // The first list item is the header, so the own claim sits one row lower.
            val targetIndex = position + 1
            // This waits until the list has laid out enough items to contain the target, because
            // scrolling earlier would stop short.
            snapshotFlow {
                mySeatListState.layoutInfo.totalItemsCount
            }.first { totalCount -> totalCount > targetIndex }
            val currentLayout = mySeatListState.layoutInfo
            val targetItem = currentLayout.visibleItemsInfo.firstOrNull {
                it.index == targetIndex
            }
            // An off-screen target is scrolled into view. A target cut off at the bottom is
            // scrolled only by its overflow. For example, offset 600, size 80 and viewport end 640
            // give 40.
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
            onClose = { detail = null },
            listState = mySeatListState,
            maxHeight = 720.dp,
            expanded = true,
        ) {
            item { detailHeaderItem(detail = currentDetail, serverNowMillis = serverNowCurrentElapsed) }
            item { detailDivider() }
            if (currentDetail.claims.isEmpty()) item { noClaimsItem() }
            itemsIndexed(currentDetail.claims) { index, claim ->
                claimItem(
                    claim = claim,
                    highest = index == 0 && claim.digit != null &&
                        currentDetail.claims.any { it.digit == null },
                )
            }
            // Closure details appear only to the sender and only after the packet has left ACTIVE.
            if (currentDetail.packet.isSender == true && currentDetail.packet.status != "ACTIVE") currentDetail.closure?.let { item { closureItem(closure = it) } }
            item {
                detailActionsItem(
                    busy = busy,
                    onRefresh = {
                        work {
                            detail = repository.detail(currentDetail.packet.id)
                        }
                    },
                    onClose = { detail = null },
                )
            }
        }
    }
    if (confirmCreate && createInput != null) {
        AlertDialog(
            onDismissRequest = { confirmCreate = false },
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
                    enabled = !busy &&
                        pending == null &&
                        !storageError &&
                        config?.enabled == true,
                    onClick = {
                        work {
                            message = ""
                            // Pending is checked again inside the action, because it may have
                            // changed after the button was enabled.
                            if (pending != null) {
                                message = "领取结果确认中"
                                confirmCreate = false
                                panel = null
                                return@work
                            }
                            val created = repository.create(
                                totalGold = createInput.totalGold,
                                packetCount = createInput.packetCount,
                                mineDigit = createInput.mineDigit,
                                clientRequestId = UUID.randomUUID().toString(),
                            )
                            // The created packet goes first, and any copy with the same id is
                            // removed so the list never holds it twice.
                            packets = listOf(created) + packets.filterNot { it.id == created.id }
                            balance = repository.refreshWallet().balanceGold
                            confirmCreate = false
                            panel = null
                        }
                    },
                ) { confirmButtonLabel() }
            },
            dismissButton = {
                TextButton(onClick = { confirmCreate = false }) { cancelButtonLabel() }
            },
        )
    }
}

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
