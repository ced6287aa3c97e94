/*
 * Shows a server-backed red-packet group chat and handles opening its packets. loadRedpacketGroup
 * fills Compose state from the group endpoint, a timed effect reveals the messages one by one, and
 * a packet tap goes to openPacket, which checks the shared state, plays a reward video and then
 * calls submitOpenPacket. On success that call updates the cached group in place and shows a
 * reward dialog. All state holders are created in the screen and passed by reference, so the
 * Retrofit callbacks write straight into them, and loading plus openingId stop two requests from
 * running at once.
 */
package com.eldetor.app

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.eldetor.app.ads.FeedAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.OpenRedpacketRequest
import com.eldetor.app.data.OpenRedpacketResponse
import com.eldetor.app.data.RedpacketGroupResponse
import com.eldetor.app.data.RedpacketMessageItem
import com.eldetor.app.data.UserSession
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Same red as the status bar colour set in the DisposableEffect, so the header and the status bar
 * match.
 */
private val GroupRed = Color(0xFFE53935)

/** The red-packet group: notice, members, a feed ad, and the messages revealed one by one. */
@Composable
internal fun RedpacketGroupScreen(
    onBack: () -> Unit,
    feedAdManager: FeedAdManager,
    showRewardVideo: (String, () -> Unit, (String) -> Unit) -> Unit,
    onGoldChanged: ((Long) -> Unit)?,
    toast: (String) -> Unit,
) {
    // Stays null until a load succeeds; while null the screen shows the loading or retry text
    // instead of the list.
    val group = remember { mutableStateOf<RedpacketGroupResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    // Id of the packet being opened. Any non-null value makes openPacket reject every further open
    // until a callback clears it.
    val openingId = remember { mutableStateOf<Long?>(null) }
    // How many messages are revealed so far. It is not reset when the group reloads, so the reveal
    // carries on from where it stopped.
    val visibleCount = remember { mutableIntStateOf(0) }
    // Set from the group's member total on each successful load.
    val liveMembers = remember { mutableIntStateOf(0) }
    // A non-null value shows the reward dialog; dismissing or confirming the dialog sets it back
    // to null.
    val receivedRewardGold = remember { mutableStateOf<Long?>(null) }
    val scope = rememberCoroutineScope()
    val window = LocalContext.current.findActivity()?.window
    // Keyed on the window, so the status bar is recoloured and given light icons once per window.
    // The returned object runs when the screen leaves composition.
    DisposableEffect(window) {
        window?.statusBarColor = AndroidColor.rgb(0xE5, 0x39, 0x35)
        if (window != null) WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        RedpacketStatusBarDisposable(window)
    }
    // Keyed on Unit, so the group loads once each time the screen enters composition; later loads
    // come only from the retry tap.
    LaunchedEffect(Unit) { loadRedpacketGroup(group, loading, liveMembers, toast) }
    val messages = group.value?.messages.orEmpty()
    // The chat "types": one more message every 0.8 s until all are shown.
    LaunchedEffect(messages.size) {
        // The effect is keyed on the list size, so a reload with more messages restarts the loop
        // from the current count. With 5 messages and a count of 0, all five show after 4 s. If
        // the count already reaches the size, the loop does not run.
        while (visibleCount.intValue < messages.size) {
            delay(800)
            visibleCount.intValue++
        }
    }
    // take caps the result at the list length, so the reveal cannot index past the messages.
    val visible = messages.take(visibleCount.intValue)
    Column(Modifier.fillMaxSize().background(Color(0xFFF2F2F2))) {
        Row(Modifier.fillMaxWidth().background(GroupRed).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.clickable(onClick = onBack), color = Color.White, fontSize = 14.sp)
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("天天拆红包", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                // The subtitle appears only once data exists, so there is no zero member count
                // while loading.
                group.value?.let { Text("群成员${it.members}人 · ${liveMembers.intValue}人在线", color = Color.White, fontSize = 11.sp) }
            }
            Spacer(Modifier.width(28.dp))
        }
        val g = group.value
        // Returning from the Column skips the list, but the reward dialog below is still
        // evaluated.
        if (g == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The text is clickable only when not loading, so a tap during a load cannot start
                // a second request.
                Text(if (loading.value) "加载中…" else "红包群加载失败，点击重试", Modifier.clickable(enabled = !loading.value) {
                    loadRedpacketGroup(group, loading, liveMembers, toast)
                }, color = Color(0xFF888888))
            }
            return@Column
        }
        LazyColumn(Modifier.fillMaxSize()) {
            item(key = "notice") {
                Column(Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFFFFF3E0)).padding(12.dp)) {
                    Text("群公告", color = GroupRed, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Text(g.notice, color = Color(0xFF5D4037), fontSize = 13.sp)
                    // The same two counters that openPacket compares before allowing an open.
                    Text("今日已拆 ${g.todayReceiveCount}/${g.dailyReceiveLimit}", color = Color(0xFF999999), fontSize = 12.sp)
                }
            }
            // A fixed ad row with a stable key, always placed between the notice and the messages.
            item(key = "feed_ad") { RedpacketAdItem(feedAdManager) }
            // Only revealed messages become items, and their keys and content types are taken from
            // that same visible list.
            items(
                count = visible.size,
                key = RedpacketItemKeyAt(RedpacketItemKey, visible),
                contentType = RedpacketItemContentType(RedpacketNoContentType, visible),
            ) { i ->
                RedpacketItemContent(
                    visible, feedAdManager, openingId, showRewardVideo, loading, onGoldChanged, toast,
                    group, visibleCount, liveMembers, scope, receivedRewardGold
                )(this, i)
            }
        }
    }
    receivedRewardGold.value?.let { gold ->
        AlertDialog(
            onDismissRequest = { receivedRewardGold.value = null },
            confirmButton = { TextButton(onClick = { receivedRewardGold.value = null }) { Text("开心收下") } },
            title = { Text("恭喜发财") },
            text = { Text("获得${gold}金币", color = GroupRed, fontSize = 20.sp, fontWeight = FontWeight.Bold) },
        )
    }
}

private fun loadRedpacketGroup(
    group: MutableState<RedpacketGroupResponse?>,
    loading: MutableState<Boolean>,
    liveMembers: MutableIntState,
    toast: (String) -> Unit,
) {
    // Set before the request is enqueued; both callbacks clear it.
    loading.value = true
    ApiClient.service.redpacketGroup(UserSession.userId).enqueue(object : Callback<ApiResponse<RedpacketGroupResponse>> {
        override fun onResponse(call: Call<ApiResponse<RedpacketGroupResponse>>, response: Response<ApiResponse<RedpacketGroupResponse>>) {
            loading.value = false
            val body = response.body()
            val data = body?.data
            // Success needs both code 200 and non-null data. An HTTP error gives a null body,
            // which falls through to the fixed message.
            if (body?.code == 200 && data != null) {
                group.value = data
                liveMembers.intValue = data.members.toInt()
            } else {
                // A blank server message counts as missing, so the fixed fallback text is shown.
                toast(body?.message?.ifBlank { null } ?: "红包群加载失败")
            }
        }

        // The group state is left as it was, so a screen that never loaded shows the retry text.
        override fun onFailure(call: Call<ApiResponse<RedpacketGroupResponse>>, t: Throwable) {
            loading.value = false
            toast("网络异常，红包群加载失败")
        }
    })
}

/** One chat line: a text bubble, a red packet (tap to open) or an inline feed ad. */
@Composable
internal fun RedpacketMessageRow(
    item: RedpacketMessageItem,
    opening: Boolean,
    feedAdManager: FeedAdManager?,
    onOpen: () -> Unit,
) {
    // Ad rows render nothing when no manager is passed; they never fall through to the chat bubble
    // layout.
    if (item.type == "ad") {
        if (feedAdManager != null) RedpacketInlineAdSlot(feedAdManager)
        return
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(parseAvatarColor(item.avatarColor)), contentAlignment = Alignment.Center) {
            // The avatar shows the first character of the nickname; an empty nickname leaves the
            // circle blank.
            Text(item.nickname.take(1), color = Color.White, fontSize = 14.sp)
        }
        Column(Modifier.padding(start = 8.dp)) {
            Text(item.nickname, color = Color(0xFF888888), fontSize = 11.sp)
            if (item.type == "packet") {
                // Order matters: the in-progress text wins over the received amount, which wins
                // over the server status.
                val status = when {
                    opening -> "拆红包中…"
                    item.received -> "已领取${item.rewardGold ?: 0}金币"
                    else -> item.status ?: "看视频拆红包"
                }
                // A received packet stays clickable; openPacket then refuses it with a toast
                // rather than ignoring the tap.
                Column(
                    Modifier.width(200.dp).clip(RoundedCornerShape(8.dp)).background(if (item.received) Color(0xFFF6A38F) else Color(0xFFFA5B3E))
                        .clickable(enabled = !opening, onClick = onOpen).padding(12.dp)
                ) {
                    Text(item.title ?: "恭喜发财，大吉大利", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(status, color = Color(0xFFFFF1C1), fontSize = 12.sp)
                }
            } else {
                Text(
                    item.text.orEmpty(),
                    Modifier.clip(RoundedCornerShape(8.dp)).background(Color.White).padding(10.dp),
                    color = Color(0xFF222222), fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * parseColor throws on a string it cannot parse; runCatching turns that into the fixed orange
 * fallback.
 */
private fun parseAvatarColor(text: String): Color =
    runCatching { Color(AndroidColor.parseColor(text)) }.getOrDefault(Color(0xFFFF8A65))

/** The group's inline express feed ad, full width. */
@Composable
internal fun RedpacketInlineAdSlot(feedAdManager: FeedAdManager) {
    Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        // The width is the screen width minus 24 dp, which matches the 12 dp horizontal padding on
        // each side of the Box.
        PangleFeedAdSlot(feedAdManager, (LocalConfiguration.current.screenWidthDp - 24).dp, 160.dp, "redpacket_group_feed", 0, true)
    }
}

/**
 * Opens one packet: refuses a received packet, a reached daily limit or a second open while one
 * runs; otherwise plays the reward video, then submits with a fresh ad transaction id.
 */
internal fun openPacket(
    showRewardVideo: (String, () -> Unit, (String) -> Unit) -> Unit,
    loading: MutableState<Boolean>,
    onGoldChanged: ((Long) -> Unit)?,
    toast: (String) -> Unit,
    group: MutableState<RedpacketGroupResponse?>,
    visibleCount: MutableIntState,
    liveMembers: MutableIntState,
    openingId: MutableState<Long?>,
    scope: CoroutineScope,
    receivedRewardGold: MutableState<Long?>,
    item: RedpacketMessageItem,
) {
    val current = group.value ?: return
    // The loading check also blocks an open while the group itself is reloading.
    if (loading.value || openingId.value != null) return
    if (item.received) { toast("这个红包已经领过了"); return }
    // For example, a count of 5 against a limit of 5 is refused before any video is played.
    if (current.todayReceiveCount >= current.dailyReceiveLimit) { toast("今日拆红包次数已用完，明天再来"); return }
    // Claimed before the video starts, so a second tap while the video plays is rejected.
    openingId.value = item.id
    showRewardVideo("redpacket_group", {
        // The transaction id is made once per open, and this same request object is passed on to
        // any retry.
        val request = OpenRedpacketRequest(UserSession.userId, item.id, UUID.randomUUID().toString(), true)
        submitOpenPacket(onGoldChanged, toast, scope, openingId, receivedRewardGold, loading, group, visibleCount, liveMembers, request, 0)
    }, { message ->
        openingId.value = null
        toast(message.ifBlank { "视频未看完，红包没拆开" })
    })
}

/** Sends the open request; a network failure is resubmitted after 2 s, at most twice. */
internal fun submitOpenPacket(
    onGoldChanged: ((Long) -> Unit)?,
    toast: (String) -> Unit,
    scope: CoroutineScope,
    openingId: MutableState<Long?>,
    receivedRewardGold: MutableState<Long?>,
    loading: MutableState<Boolean>,
    group: MutableState<RedpacketGroupResponse?>,
    visibleCount: MutableIntState,
    liveMembers: MutableIntState,
    request: OpenRedpacketRequest,
    retryCount: Int,
) {
    // Kept true for the whole submit, retries included, and cleared only on a response or the
    // final failure.
    loading.value = true
    ApiClient.service.openRedpacket(request).enqueue(object : Callback<ApiResponse<OpenRedpacketResponse>> {
        override fun onResponse(call: Call<ApiResponse<OpenRedpacketResponse>>, response: Response<ApiResponse<OpenRedpacketResponse>>) {
            loading.value = false
            // Cleared on any response, success or error, so the row leaves its opening state.
            openingId.value = null
            val body = response.body()
            val data = body?.data
            if (body?.code == 200 && data != null) {
                // The update is local: balance from the server, count plus one, and the message
                // whose id equals packetId marked received. If the group became null meanwhile, it
                // stays null.
                group.value = group.value?.let { g ->
                    g.copy(
                        goldBalance = data.goldBalance,
                        todayReceiveCount = g.todayReceiveCount + 1,
                        messages = g.messages.map { if (it.id == data.packetId) it.copy(received = true, rewardGold = data.rewardGold) else it },
                    )
                }
                receivedRewardGold.value = data.rewardGold
                // The host receives the server's new balance, not just the reward amount.
                onGoldChanged?.invoke(data.goldBalance)
            } else {
                toast(body?.message?.ifBlank { null } ?: "拆红包失败，请稍后再试")
            }
        }

        override fun onFailure(call: Call<ApiResponse<OpenRedpacketResponse>>, t: Throwable) {
            // Failures at retryCount 0 and 1 launch another attempt, so there are at most three
            // sends in total. loading and openingId stay set in between.
            if (retryCount < 2) {
                scope.launch(block = SubmitOpenPacketRetry(request, retryCount, onGoldChanged, toast, scope, openingId, receivedRewardGold, loading, group, visibleCount, liveMembers))
            } else {
                loading.value = false
                openingId.value = null
                toast("网络异常，红包稍后到账")
            }
        }
    })
}
