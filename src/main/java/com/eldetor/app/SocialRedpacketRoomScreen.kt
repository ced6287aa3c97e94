/*
 * Shows the social red-packet room page and drives its network calls. The screen keeps its state
 * in remembered MutableState holders and passes them to top-level functions that enqueue Retrofit
 * calls; their callbacks write the results back into those holders. Status arrives from the status
 * endpoint once on entry and again every ten ticks of a one-second loop. Each successful open,
 * create or chance response replaces the whole status object. One loading flag is shared by
 * opening, unlocking and creating. Failures appear either as a toast or through the rewardFailure
 * dialog, whose retry resends the token of the last finished unlock video.
 */
package com.eldetor.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.SocialRedpacketCreateRoomRequest
import com.eldetor.app.data.SocialRedpacketMessageItem
import com.eldetor.app.data.SocialRedpacketOpenRequest
import com.eldetor.app.data.SocialRedpacketRoomChanceRequest
import com.eldetor.app.data.SocialRedpacketRoomItem
import com.eldetor.app.data.SocialRedpacketStatusResponse
import com.eldetor.app.data.UserSession
import java.util.UUID
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Accent shared by the header bar, the featured card, the live-activity title and the reward
 * amount.
 */
private val RoomRed = Color(0xFFD84315)

/**
 * The social red-packet rooms: featured room, dynamic rooms, live activity and the online count
 * (refreshed every 10 s); open a room envelope; unlock a room by a reward video, then create it.
 */
@Composable
internal fun SocialRedpacketRoomScreen(
    onBack: () -> Unit,
    onReward: (Long) -> Unit,
    toast: (String) -> Unit,
    showRewardVideo: (String, () -> Unit, (String) -> Unit) -> Unit,
) {
    // Latest server snapshot; every success path in this file replaces it wholesale instead of
    // merging, so featured, rooms and messages are always read from one response.
    val roomStatus = remember { mutableStateOf(SocialRedpacketStatusResponse()) }
    // One flag shared by envelope opening, room creation and the chance request; openEnvelope and
    // createRoom return early while it is true, and the unlock button checks it before showing a
    // video.
    val loading = remember { mutableStateOf(false) }
    // Zero means no reward dialog; openEnvelope sets the server's rewardGold here and dismissing
    // the dialog writes 0 back.
    val rewardGold = remember { mutableStateOf(0L) }
    // Null hides the failure dialog; any text shows it, whether set by an open failure, a create
    // failure or the chance callback.
    val rewardFailure = remember { mutableStateOf<String?>(null) }
    // Seconds since this screen was composed, or since the last successful createRoom reset it to
    // 0; every envelope line shows this same value.
    val roomAgeSeconds = remember { mutableStateOf(0L) }
    val showCreateRoom = remember { mutableStateOf(false) }
    // Starts true, so the safety notice appears each time the screen enters composition.
    val showSafety = remember { mutableStateOf(true) }
    val newRoomTitle = remember { mutableStateOf("") }
    val newRoomBlessing = remember { mutableStateOf("") }
    // The unlocking video's token while its chance is not confirmed; the failure dialog retries it.
    val pendingChance = remember { mutableStateOf<String?>(null) }
    // Tick counter for the loop below; it only decides which ticks trigger a refresh.
    val refreshes = remember { mutableLongStateOf(0L) }
    // System back goes to the same onBack as the header's text.
    BackHandler(onBack = onBack)
    // First load; a failed response or network error is shown as a toast and the default empty
    // status stays.
    LaunchedEffect(Unit) { loadSocialRedpacketStatus(roomStatus, toast) }
    // Runs for as long as the screen is composed; leaving composition cancels this coroutine while
    // it waits in delay.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            // Incremented every tick, so all envelope lines count up together.
            roomAgeSeconds.value++
            if (++refreshes.longValue % 10 == 0L) {
                // The pre-increment makes ticks 10, 20, 30 and so on match, so the first periodic
                // refresh comes about ten seconds after entry, not at once; this path goes through
                // SocialRedpacketStatusCallback, which receives only roomStatus and no toast.
                ApiClient.service.socialRedpacketStatus(UserSession.userId).enqueue(SocialRedpacketStatusCallback(roomStatus))
            }
        }
    }
    // Keyed on the flag, so it reruns on each change but acts only on opening; clearing the token
    // removes the failure dialog's retry button for failures raised while the panel is in use.
    LaunchedEffect(showCreateRoom.value) { if (showCreateRoom.value) pendingChance.value = null }
    // Read once per composition; the item lambdas and the button label below use this snapshot.
    val status = roomStatus.value
    // The page column is drawn first and the create panel's scrim after it, so the scrim covers
    // the page when shown.
    Box(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().background(Color(0xFFFFF5F0)).clickable(enabled = false) {}) {
        Row(Modifier.fillMaxWidth().background(RoomRed).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.clickable(onClick = onBack), color = Color.White, fontSize = 14.sp)
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("好运红包互动房", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("${status.onlineCount}人在线", color = Color.White, fontSize = 11.sp)
            }
            Spacer(Modifier.width(28.dp))
        }
        // Weight 1 gives the list all height left between the header row and the bottom button.
        LazyColumn(Modifier.weight(1f)) {
            status.featured?.let { featured ->
                item(key = "featured") { FeaturedRoomItem(featured, onReward, roomAgeSeconds, loading, roomStatus, rewardGold, rewardFailure)(this) }
            }
            // Keys come from RoomKey for each room so item state follows rooms across refreshes;
            // LazyColumn throws if two items share a key, including the literal keys used here.
            items(status.rooms.size, key = { RoomKey(status.rooms[it]) }) { i ->
                DynamicRoomItemContent(status.rooms, onReward, roomStatus, roomAgeSeconds, loading, rewardGold, rewardFailure)(this, i)
            }
            // The literal keys "featured" and "live_title" share one key space with the RoomKey
            // and MessageKey results.
            item(key = "live_title") { Text("实时动态", Modifier.padding(12.dp), color = RoomRed, fontWeight = FontWeight.Bold) }
            items(status.messages.size, key = { MessageKey(status.messages[it]) }) { i -> MessageRowContent(status.messages)(this, i) }
        }
        // The button stays enabled during loading; only the onClick check drops taps while a
        // request is running.
        Button(
            onClick = {
                if (!loading.value) showRewardVideo("social_room_unlock", {
                    // A new random token per finished video; it is stored before the request so
                    // that a failure dialog can resend this exact token.
                    val token = UUID.randomUUID().toString()
                    pendingChance.value = token
                    // First submission uses attempt 1; the visibility flag of the create panel is
                    // handed on to the chance callback.
                    submitRoomChance(token, toast, loading, roomStatus, rewardFailure, 1, showCreateRoom)
                }, { toast(it.ifBlank { "视频未看完，未解锁互动房" }) })
            },
            modifier = Modifier.fillMaxWidth().padding(12.dp),
        ) { Text("看视频发起互动房（剩余${status.roomChances}次）") }
    }
    // Dismissing and confirming both go through the same SocialRedpacketRoomSafetyDismiss handler.
    if (showSafety.value) {
        AlertDialog(
            onDismissRequest = SocialRedpacketRoomSafetyDismiss(showSafety),
            confirmButton = { TextButton(onClick = SocialRedpacketRoomSafetyDismiss(showSafety)) { Text("我知道了") } },
            title = { Text("安全提示") },
            text = { Text("互动房只用于好友间发放金币红包，请勿轻信任何转账、充值或私下交易。") },
        )
    }
    // The scrim's click closes the panel through the same handler as the Cancel button.
    if (showCreateRoom.value) {
        // An in-page panel above a scrim (text fields stay in the page's own window).
        Box(Modifier.fillMaxSize().background(Color(0x99000000)).clickable(onClick = SocialRedpacketRoomDismissClick(showCreateRoom)), contentAlignment = Alignment.Center) {
            Column(Modifier.padding(24.dp).clip(RoundedCornerShape(16.dp)).background(Color.White).clickable(enabled = false) {}.padding(20.dp)) {
                Text("发起互动房", color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Title is single-line; the blessing field below may wrap to several lines.
                OutlinedTextField(newRoomTitle.value, SocialRedpacketRoomTitleSetter(newRoomTitle), label = { Text("房间标题") }, singleLine = true)
                OutlinedTextField(newRoomBlessing.value, SocialRedpacketRoomBlessingSetter(newRoomBlessing), label = { Text("祝福语") })
                Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = SocialRedpacketRoomDismissClick(showCreateRoom)) { Text("取消") }
                    // Disabled while loading, and createRoom also returns early if loading is
                    // already set.
                    Button(onClick = SocialRedpacketRoomConfirmClick(newRoomTitle, newRoomBlessing, loading, toast, roomStatus, roomAgeSeconds, showCreateRoom, rewardFailure), enabled = !loading.value) {
                        SocialRedpacketRoomButtonText(loading)(this)
                    }
                }
            }
        }
    }
    }
    // Shown while rewardGold is above zero; both dismissal paths write 0, which hides it.
    if (rewardGold.value > 0) {
        AlertDialog(
            onDismissRequest = { rewardGold.value = 0 },
            confirmButton = { TextButton(onClick = { rewardGold.value = 0 }) { Text("开心收下") } },
            title = { Text("恭喜抢到红包") },
            text = { Text("获得${rewardGold.value}金币", color = RoomRed, fontSize = 20.sp, fontWeight = FontWeight.Bold) },
        )
    }
    // The token is read at composition, so Retry appears only while pendingChance is non-null;
    // clearing rewardFailure before resubmitting hides this dialog before the new request starts.
    rewardFailure.value?.let { failure ->
        val token = pendingChance.value
        AlertDialog(
            onDismissRequest = { rewardFailure.value = null },
            confirmButton = {
                if (token != null) TextButton(onClick = {
                    rewardFailure.value = null
                    SocialRedpacketRoomWatchAdRetry(1, token, toast, loading, roomStatus, rewardFailure, showCreateRoom)()
                }) { Text("重试") }
            },
            dismissButton = { TextButton(onClick = { rewardFailure.value = null }) { Text("关闭") } },
            title = { Text("提示") },
            text = { Text(failure) },
        )
    }
}

/**
 * Only HTTP-level parsing decides body: a null body, a code other than 200 or null data all fall
 * to the toast branch and leave roomStatus unchanged.
 */
private fun loadSocialRedpacketStatus(roomStatus: MutableState<SocialRedpacketStatusResponse>, toast: (String) -> Unit) {
    ApiClient.service.socialRedpacketStatus(UserSession.userId).enqueue(object : Callback<ApiResponse<SocialRedpacketStatusResponse>> {
        override fun onResponse(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, response: Response<ApiResponse<SocialRedpacketStatusResponse>>) {
            val body = response.body()
            val data = body?.data
            // A missing or blank server message both fall through to the default text, e.g. a null
            // body shows the default text.
            if (body?.code == 200 && data != null) roomStatus.value = data else toast(body?.message?.ifBlank { null } ?: "互动房加载失败")
        }

        // Network failure only toasts; the previous status stays on screen.
        override fun onFailure(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, t: Throwable) = toast("网络异常，互动房加载失败")
    })
}

/** The featured room: title, owner, blessing, envelopes left and the open button. */
@Composable
internal fun FeaturedSocialRoomCard(room: SocialRedpacketRoomItem, roomAgeSeconds: Long, loading: Boolean, onOpen: () -> Unit) {
    // White text on the accent background; the envelope line below uses white to match.
    Column(Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(12.dp)).background(RoomRed).padding(14.dp)) {
        Text("精选 · ${room.title}", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("${room.ownerName}：${room.blessing}", color = Color(0xFFFFE0B2), fontSize = 13.sp)
        // Shares the envelope line with the dynamic cards, so both show the same screen-wide room
        // age.
        RoomEnvelopeLine(room, roomAgeSeconds, loading, onOpen, Color.White)
    }
}

/** A dynamic room with its latest live message. */
@Composable
internal fun DynamicSocialRoomCard(room: SocialRedpacketRoomItem, message: SocialRedpacketMessageItem?, roomAgeSeconds: Long, loading: Boolean, onOpen: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).clip(RoundedCornerShape(10.dp)).background(Color.White).padding(12.dp)) {
        Text(room.title, color = Color(0xFF222222), fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("${room.ownerName}：${room.blessing}", color = Color(0xFF666666), fontSize = 12.sp)
        // With no message the card shows only title, owner line and envelope line.
        message?.let { Text("${it.nickname} ${it.text}", color = Color(0xFF999999), fontSize = 12.sp) }
        RoomEnvelopeLine(room, roomAgeSeconds, loading, onOpen, Color(0xFF333333))
    }
}

/**
 * The open button is disabled while any request is loading or once room.opened is set, and its
 * label switches with opened.
 */
@Composable
private fun RoomEnvelopeLine(room: SocialRedpacketRoomItem, roomAgeSeconds: Long, loading: Boolean, onOpen: () -> Unit, color: Color) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the count and age text take the width left beside the button.
        Text("剩余${room.remainingEnvelopes}个红包 · 已开房${roomAgeSeconds}秒", Modifier.weight(1f), color = color, fontSize = 12.sp)
        Text(
            if (room.opened) "已领取" else "开红包",
            Modifier.clip(RoundedCornerShape(14.dp)).background(Color(0xFFFFC107))
                .clickable(enabled = !loading && !room.opened, onClick = onOpen).padding(horizontal = 14.dp, vertical = 6.dp),
            color = Color(0xFF5D2E00), fontSize = 13.sp
        )
    }
}

/** One live activity line. */
@Composable
internal fun LiveActivityRow(item: SocialRedpacketMessageItem) {
    // Nickname and text joined by a full-width colon, full row width.
    Text("${item.nickname}：${item.text}", Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), color = Color(0xFF555555), fontSize = 13.sp)
}

/** Opens a room's envelope: the reward dialog, the new gold balance and the new status. */
internal fun openEnvelope(
    loading: MutableState<Boolean>,
    onReward: (Long) -> Unit,
    roomStatus: MutableState<SocialRedpacketStatusResponse>,
    rewardGold: MutableState<Long>,
    rewardFailure: MutableState<String?>,
    room: SocialRedpacketRoomItem,
) {
    // Returning early while loading blocks a second open; setting the flag before enqueueing also
    // catches a second tap in the same frame.
    if (loading.value) return
    loading.value = true
    ApiClient.service.socialRedpacketOpen(SocialRedpacketOpenRequest(UserSession.userId, room.id)).enqueue(object : Callback<ApiResponse<SocialRedpacketStatusResponse>> {
        override fun onResponse(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, response: Response<ApiResponse<SocialRedpacketStatusResponse>>) {
            // Cleared first on both callback paths, so the buttons come back whatever the outcome.
            loading.value = false
            val body = response.body()
            val data = body?.data
            if (body?.code == 200 && data != null) {
                // Status is replaced before rewardGold is set; onReward receives the new gold
                // balance, not the amount just won.
                roomStatus.value = data
                rewardGold.value = data.rewardGold
                onReward(data.goldBalance)
            } else {
                // Server refusals use the failure dialog instead of a toast; a blank message falls
                // back to the default.
                rewardFailure.value = body?.message?.ifBlank { null } ?: "红包开启失败"
            }
        }

        override fun onFailure(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, t: Throwable) {
            loading.value = false
            // Network failures also go to the dialog, unlike the status load, which toasts.
            rewardFailure.value = "网络异常，红包开启失败"
        }
    })
}

/** Creates the room; success stores the new status, restarts the room age and closes the dialog. */
internal fun createRoom(
    loadingState: MutableState<Boolean>,
    toast: (String) -> Unit,
    roomStatusState: MutableState<SocialRedpacketStatusResponse>,
    roomAgeSecondsState: MutableState<Long>,
    showCreateRoomState: MutableState<Boolean>,
    rewardFailureState: MutableState<String?>,
    title: String,
    blessing: String,
) {
    // Same early return as openEnvelope, backed by the Create button being disabled while loading.
    if (loadingState.value) return
    loadingState.value = true
    ApiClient.service.socialRedpacketCreateRoom(SocialRedpacketCreateRoomRequest(UserSession.userId, title, blessing)).enqueue(object : Callback<ApiResponse<SocialRedpacketStatusResponse>> {
        override fun onResponse(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, response: Response<ApiResponse<SocialRedpacketStatusResponse>>) {
            loadingState.value = false
            val body = response.body()
            val data = body?.data
            if (body?.code == 200 && data != null) {
                roomStatusState.value = data
                // A new room restarts the shared age counter from 0.
                roomAgeSecondsState.value = 0
                showCreateRoomState.value = false
                toast("互动房已发起")
            } else {
                // Server refusals go to the failure dialog; opening the panel cleared
                // pendingChance, so this dialog shows no Retry.
                rewardFailureState.value = body?.message?.ifBlank { null } ?: "互动房发起失败"
            }
        }

        // Network failure only toasts and leaves the panel open, so the typed title and blessing
        // remain.
        override fun onFailure(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, t: Throwable) {
            loadingState.value = false
            toast("网络异常，互动房发起失败")
        }
    })
}

/** Claims the room chance of one unlocking video; the same token is resent on retry. */
internal fun submitRoomChance(
    token: String,
    toast: (String) -> Unit,
    loadingState: MutableState<Boolean>,
    roomStatusState: MutableState<SocialRedpacketStatusResponse>,
    rewardFailureState: MutableState<String?>,
    attempt: Int,
    showCreateRoomState: MutableState<Boolean>,
) {
    // Unlike openEnvelope and createRoom, the loading flag is set here without checking it first.
    loadingState.value = true
    // The attempt number goes into the request together with the token.
    ApiClient.service.socialRedpacketRoomChance(SocialRedpacketRoomChanceRequest(UserSession.userId, token, attempt))
        .enqueue(SocialRedpacketRoomOpenCreateRoomCallback(toast, loadingState, roomStatusState, showCreateRoomState, rewardFailureState))
}
