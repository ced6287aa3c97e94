/*
 * Runs a nine-cell mine-island mini game screen that talks to the server. Most calls answer with a
 * full MineIslandStatusResponse, which replaces mineStatus; the grid, the counters, the buttons
 * and the dialogs are all recomposed from that status. MineIslandPage owns the state holders and
 * passes them into the top-level helpers. Those helpers set loading before a request and clear it
 * in their callbacks, and openFreeCell and reviveMineRound return early while it is set. Revives
 * and extra chances first play a rewarded video through showRewardVideo, and only then send that
 * scene's claim token to the server.
 */
package com.eldetor.app

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.ads.RewardClaimRetryPolicy
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.MineIslandOpenRequest
import com.eldetor.app.data.MineIslandReviveRequest
import com.eldetor.app.data.MineIslandStatusResponse
import retrofit2.Call

private val MineRed = Color(0xFFE94A14)

/** Every mine-island call answers a status; success is HTTP 2xx, code 200 and data. */
private fun mineCall(
    call: Call<ApiResponse<MineIslandStatusResponse>>,
    fallback: String,
    onError: (String) -> Unit,
    onData: (MineIslandStatusResponse) -> Unit
) = call.enqueue(dataCallback(onError, fallback, onData = onData))

/** Opens one cell of the running round for free (empty claim token). */
internal fun openFreeCell(
    loading: MutableState<Boolean>,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    haptic: HapticFeedback,
    onReward: (Long) -> Unit,
    lastOpenedIndex: androidx.compose.runtime.MutableIntState,
    rewardGold: MutableState<Long?>,
    rewardFailure: MutableState<String?>,
    index: Int,
) {
    // Drops taps while a request is in flight, so a second cell cannot be opened before the first
    // answer arrives. This function never clears loading; it hands it to
    // MineIslandJoinRoundCallback along with the other states.
    if (loading.value) return
    loading.value = true
    // Recorded before the request, so the grid's scale animation can pick out this cell (1.06
    // instead of 1) once the refreshed status marks it opened.
    lastOpenedIndex.intValue = index
    // The reward dialog reads the result type from mineStatus, so this callback's own copy is not kept.
    val onGold: (Long) -> Unit = { gold -> onReward(gold); haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
    // cellIndex is the grid position from MineIslandPage, row * 3 + column, so 0 to 8.
    ApiClient.service.openMineIsland(MineIslandOpenRequest(cellIndex = index))
        .enqueue(MineIslandJoinRoundCallback(onGold, loading, rewardGold, mutableStateOf(null), mineStatus, rewardFailure))
}

internal fun mineIslandRestartRound(
    loading: MutableState<Boolean>,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    rewardFailure: MutableState<String?>,
) {
    // There is no busy check here, so any caller that must not overlap another request has to
    // check loading itself.
    loading.value = true
    // On failure, loading is cleared before the status refresh, so the buttons come back even if
    // the refresh never answers. The refresh's error handler is empty, so only the restart message
    // reaches the dialog.
    mineCall(ApiClient.service.restartMineIsland(), "重新开始失败", {
        loading.value = false
        rewardFailure.value = it
        // A refused restart may have ended the round on the server, so its current status is taken.
        mineCall(ApiClient.service.mineIslandStatus(), "排雷岛读取失败", {}) { status -> mineStatus.value = status }
    }) {
        loading.value = false
        mineStatus.value = it
    }
}

internal fun reviveMineRound(
    showRewardVideo: (key: String, onRewarded: () -> Unit, onFailure: (String) -> Unit) -> Unit,
    loading: MutableState<Boolean>,
    haptic: HapticFeedback,
    onReward: (Long) -> Unit,
    toast: (String) -> Unit,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    showReviveSuccess: MutableState<Boolean>,
    rewardGold: MutableState<Long?>,
    rewardFailure: MutableState<String?>,
) {
    if (loading.value) return
    // loading stays true through the video, the server confirmation and any delayed retries. Only
    // the video failure handler, or the final success or failure in mineIslandReviveSubmit, clears
    // it.
    loading.value = true
    showRewardVideo("mine_island_revive", {
        // The claim token is fetched only after the video reports a reward, using the same scene
        // key as the video. attempt starts at 0 for the retry policy.
        mineIslandReviveSubmit(
            token = RewardAdManager.claimTokenForScene("mine_island_revive"), haptic = haptic, onReward = onReward, toast = toast,
            loading = loading, mineStatus = mineStatus, showReviveSuccess = showReviveSuccess, rewardGold = rewardGold,
            rewardFailure = rewardFailure, attempt = 0,
        )
    }, { loading.value = false; toast(it) })
}

/** Confirms a revive with the video's claim token; a "being confirmed" answer is retried later. */
internal fun mineIslandReviveSubmit(
    token: String,
    haptic: HapticFeedback,
    onReward: (Long) -> Unit,
    toast: (String) -> Unit,
    loading: MutableState<Boolean>,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    showReviveSuccess: MutableState<Boolean>,
    rewardGold: MutableState<Long?>,
    rewardFailure: MutableState<String?>,
    attempt: Int,
) {
    mineCall(ApiClient.service.reviveMineIsland(MineIslandReviveRequest(token)), "复活失败", { message ->
        if (RewardClaimRetryPolicy.shouldRetry(message, attempt)) {
            // The retry runs on the main looper after RETRY_DELAY_MILLIS, with the same token and
            // states and the current attempt count.
            Handler(Looper.getMainLooper()).postDelayed(
                mineIslandReviveRetryAction(attempt, token, haptic, onReward, toast, loading, mineStatus, showReviveSuccess, rewardGold, rewardFailure),
                RewardClaimRetryPolicy.RETRY_DELAY_MILLIS
            )
        } else {
            // Giving up clears the busy flag and shows the last server message in the failure
            // dialog.
            loading.value = false
            rewardFailure.value = message
        }
    }) { data ->
        loading.value = false
        // The new status decides whether the bomb dialog stays up, because that dialog is shown
        // only while phase is waiting_revive. The success dialog follows the server's
        // reviveSuccess flag rather than being forced on.
        mineStatus.value = data
        showReviveSuccess.value = data.reviveSuccess
        onReward(data.goldBalance)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}

@Composable
fun MineIslandPage(
    onBack: () -> Unit,
    toast: (String) -> Unit,
    onReward: (Long) -> Unit,
    showRewardVideo: (key: String, onRewarded: () -> Unit, onFailure: (String) -> Unit) -> Unit,
) {
    // Null until the first status arrives; while it is null, the counters show 0 and every cell
    // renders unopened.
    val mineStatus = remember { mutableStateOf<MineIslandStatusResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    val showNoChanceDialog = remember { mutableStateOf(false) }
    // -1 means no cell has been opened yet, and it matches no grid index.
    val lastOpenedIndex = remember { mutableIntStateOf(-1) }
    // A positive value shows the reward dialog, and that dialog resets it to null.
    val rewardGold = remember { mutableStateOf<Long?>(null) }
    val rewardFailure = remember { mutableStateOf<String?>(null) }
    val showReviveSuccess = remember { mutableStateOf(false) }
    val reviveReady = remember { mutableStateOf(false) }
    // Shared by every cell's graphics layer and animated only while a revive is awaited.
    val bombShake = remember { Animatable(0f) }
    val haptic = LocalHapticFeedback.current
    // Keyed on Unit, so the status is fetched once when the page enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        mineCall(ApiClient.service.mineIslandStatus(), "排雷岛读取失败", { rewardFailure.value = it }) { mineStatus.value = it }
    }
    val status = mineStatus.value
    val waitingRevive = status?.phase == "waiting_revive"
    // Keyed on both the phase flag and roundId, so a new round that also ends on a bomb replays
    // the shake. If a key changes mid-animation, the coroutine is cancelled before its last line,
    // and reviveReady stays false until the restarted effect finishes.
    LaunchedEffect(waitingRevive, status?.roundId) {
        // The revive button is ready once the bomb has finished shaking.
        reviveReady.value = false
        // animateTo suspends until the keyframes end; the target is 0, so the value ends where it
        // began.
        if (waitingRevive) bombShake.animateTo(0f, keyframes(MineIslandBombShakeKeyframes))
        reviveReady.value = waitingRevive
    }
    Column(Modifier.fillMaxSize().background(Color(0xFFFFF1E4))) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("‹ 返回", color = MineRed, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onBack))
            Text("红包排雷岛", fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(start = 16.dp))
        }
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                Text(
                    "今日剩余 ${status?.remainingCount ?: 0} 次 · 本轮已得 ${status?.pendingGold ?: 0} 金币 · 最高 ${status?.maxRewardGold ?: 0} 金币",
                    fontSize = 13.sp
                )
            }
            // Three rows of three cells each; for example, row 1 covers indices 3, 4 and 5.
            items(3) { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    for (index in row * 3 until row * 3 + 3) {
                        // Cells are matched by their index field, not by list position. A missing
                        // cell renders as an unopened red cell.
                        val cell = status?.cells?.firstOrNull { it.index == index }
                        // Only the most recently opened cell grows to 1.06. Every other cell, and
                        // that cell before the server marks it opened, stays at 1.
                        val cellScale = animateFloatAsState(if (index == lastOpenedIndex.intValue && cell?.opened == true) 1.06f else 1f, label = "cell")
                        Box(
                            Modifier.weight(1f).aspectRatio(1f)
                                .graphicsLayer(MineIslandCellGraphicsLayerAction(cell, bombShake, cellScale))
                                .background(if (cell?.opened == true) Color.White else MineRed, RoundedCornerShape(16.dp))
                                .clickable(onClick = MineIslandCellOpenAction(cell, index, mineStatus, showNoChanceDialog, loading, haptic, onReward, lastOpenedIndex, rewardGold, rewardFailure)),
                            contentAlignment = Alignment.Center
                        ) {
                            // Unopened cells show the red-packet label and opened bombs show the
                            // bomb label. Any other opened cell shows its rewardGold, for example
                            // +20.
                            Text(
                                when {
                                    cell?.opened != true -> "红包"
                                    cell.type == "bomb" -> "炸弹"
                                    else -> "+${cell.rewardGold}"
                                },
                                color = if (cell?.opened == true) MineRed else Color.White, fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
            }
            item {
                Button(onClick = MineIslandSelectFailureHintAction(toast, mineStatus, showNoChanceDialog), modifier = Modifier.fillMaxWidth(), content = MineIslandRevealButtonLabel(loading, mineStatus).content)
            }
            // Offered only after a round has ended: the status is loaded, the phase is not active,
            // no revive is awaited and at least one play is left. With remainingCount 0 the button
            // is hidden.
            if (status != null && status.phase != "active" && !waitingRevive && status.remainingCount > 0) item {
                Button(onClick = mineIslandRestartAction(loading, mineStatus, rewardFailure), modifier = Modifier.fillMaxWidth()) { Text("再来一局") }
            }
            if (!status?.records.isNullOrEmpty()) item { Text("最近战绩", fontWeight = FontWeight.Black) }
            // Record ids serve as LazyColumn keys, so they must be unique within the list.
            items(status?.records.orEmpty(), key = { it.id }) { record ->
                Row(Modifier.fillMaxWidth()) {
                    /**
                     * Any resultType other than bomb or abandoned is shown as a cleared round.
                     */
                    Text("${record.nickname} · ${when (record.resultType) { "bomb" -> "踩中炸弹"; "abandoned" -> "放弃本轮"; else -> "成功通关" }}", Modifier.weight(1f), fontSize = 12.sp)
                    /**
                     * Replacing T with a space turns an ISO-style date-time string into a plain
                     * date and time.
                     */
                    Text("+${record.rewardGold} 金币  ${record.createTime.replace('T', ' ')}", fontSize = 12.sp)
                }
            }
        }
    }
    // Driven only by the status, so the dialog stays up for as long as the phase is
    // waiting_revive. Its abandon button restarts the round instead of reviving.
    if (waitingRevive) AlertDialog(
        onDismissRequest = MineIslandNoOpAction,
        title = { Text("踩到炸弹了") },
        text = { Text("看广告复活可继续本轮，放弃则本轮结束") },
        confirmButton = {
            Button(
                onClick = MineIslandReviveAction(showRewardVideo, loading, haptic, onReward, toast, mineStatus, showReviveSuccess, rewardGold, rewardFailure),
                enabled = !loading.value && reviveReady.value
            ) { MineIslandReviveButtonText(loading, reviveReady) }
        },
        dismissButton = { TextButton(onClick = mineIslandRestartAction(loading, mineStatus, rewardFailure)) { Text("放弃本轮") } }
    )
    if (showNoChanceDialog.value) {
        // Recomputed on each composition from the latest status, so the watch button is disabled
        // when the server reports that no extra chance is available.
        val canWatch = status?.canWatchAdForChance == true
        AlertDialog(
            onDismissRequest = { showNoChanceDialog.value = false },
            title = { Text("今日挑战次数已用完") },
            text = { Text("看一段广告即可再挑战一次") },
            confirmButton = {
                Button(enabled = canWatch && !loading.value, onClick = {
                    loading.value = true
                    showRewardVideo("mine_island_extra_chance", {
                        // The dialog closes as soon as the video rewards, before the chance
                        // request is sent. loading is not cleared here; it goes to
                        // MineIslandWatchAdCallback.
                        showNoChanceDialog.value = false
                        // The extra-chance claim reuses the revive request type to carry the
                        // scene's claim token.
                        ApiClient.service.addMineIslandAdChance(MineIslandReviveRequest(RewardAdManager.claimTokenForScene("mine_island_extra_chance")))
                            .enqueue(MineIslandWatchAdCallback(haptic, toast, loading, mineStatus, rewardFailure))
                    }, { loading.value = false; toast(it) })
                }) { MineNoChanceButtonText(loading.value, canWatch) }
            },
            dismissButton = { TextButton(onClick = { showNoChanceDialog.value = false }) { Text("关闭") } }
        )
    }
    // Only a confirmed revive whose status reports reviveSuccess raises this dialog.
    if (showReviveSuccess.value) AlertDialog(
        onDismissRequest = { showReviveSuccess.value = false },
        title = { Text("复活成功") },
        text = { Text("本轮继续，选择下一个红包吧") },
        confirmButton = { Button(onClick = { showReviveSuccess.value = false }) { Text("继续挑战") } }
    )
    val gold = rewardGold.value
    // A zero or null reward shows nothing. The title reads roundCompleted from the current status,
    // to tell a cleared round apart from a single-cell win.
    if (gold != null && gold > 0) AlertDialog(
        onDismissRequest = { rewardGold.value = null },
        title = { Text(if (status?.roundCompleted == true) "恭喜通关" else "恭喜获得") },
        text = { Text("+$gold 金币", color = MineRed, fontSize = 22.sp, fontWeight = FontWeight.Black) },
        confirmButton = { Button(onClick = { rewardGold.value = null }) { Text("收下") } }
    )
    // Any non-null message, whether from loading, restarting or reviving, is shown here until
    // acknowledged; setting it back to null removes the dialog.
    rewardFailure.value?.let { message ->
        AlertDialog(
            onDismissRequest = { rewardFailure.value = null },
            text = { Text(message) },
            confirmButton = { Button(onClick = { rewardFailure.value = null }) { Text("知道了") } }
        )
    }
}
