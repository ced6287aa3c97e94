/*
 * Builds the activity center screen, which loads the status of two campaigns, a lottery and a
 * friend-assisted cash draw, and shows a header and one card for each. ActivityCenterScreen owns
 * all the state. It starts both requests in a LaunchedEffect and stores each result with its own
 * loading and failed flags. It then passes everything down to the stateless ActivityCenterContent,
 * which lays out the header, the two cards and a placeholder card. Taps flow back up through click
 * handlers that show a toast, retry by bumping a refresh key, or call the navigation callbacks.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.LotteryPrizeItem
import com.eldetor.app.data.LotteryRoundInfo
import com.eldetor.app.data.LotteryStatusResponse
import com.eldetor.app.data.LotteryUserInfo
import com.eldetor.app.data.UserSession
import kotlinx.coroutines.awaitCancellation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Palette shared by the cards and pills below; gradients and overlays that need other shades use
 * inline colors instead.
 */
private val ActivityPageBg = Color(0xFFFFF8EF)
private val ActivityCard = Color(0xFFFFFEFC)
private val ActivityOrange = Color(0xFFFF5A2F)
private val ActivityDeepOrange = Color(0xFFE94A14)
private val ActivityPeach = Color(0xFFFF9A62)
private val ActivityCream = Color(0xFFFFF2E5)
private val ActivityGold = Color(0xFFF6C85F)
private val ActivityLine = Color(0xFFFFDDC3)
private val ActivityText = Color(0xFF201E1C)
private val ActivityMuted = Color(0xFF77716C)
private val ActivityGreen = Color(0xFF15935A)

/**
 * Counts how many of the two campaigns can be entered, from 0 to 2, and a null response counts as
 * closed. The cash campaign also counts when joined is true even if enabled is false, which
 * matches the tap rule in ActivityCenterScreen. For example, an enabled lottery with a null cash
 * response gives 1, and an enabled lottery plus a disabled but joined cash campaign gives 2.
 */
fun activityCenterOpenCount(
    lottery: LotteryStatusResponse?,
    cashAssist: CashAssistCampaignResponse?
): Int {
    val lotteryOpen = lottery?.enabled == true
    val cashOpen = cashAssist?.enabled == true || cashAssist?.joined == true
    return listOf(lotteryOpen, cashOpen).count { it }
}

/**
 * Chooses the cash card's button label once neither loading nor failure applies. Branches are
 * checked in order, so pending capsules win over joined: pendingCapsuleCount 3 with joined true
 * gives the draw-3-capsules label, not the continue label. A null response and a campaign that is
 * neither joined nor enabled both get the in-preparation label.
 */
fun cashAssistActivityAction(data: CashAssistCampaignResponse?): String {
    return when {
        data == null -> "筹备中"
        data.pendingCapsuleCount > 0 -> "抽取${data.pendingCapsuleCount}颗助力球"
        data.joined -> "继续助力"
        data.enabled -> "抽取5元目标"
        else -> "筹备中"
    }
}

/**
 * Stateful entry point: it holds the two responses and their flags, runs the loading effect and
 * builds the click handlers it hands to ActivityCenterContent. Each campaign has its own loading
 * and failed pair, so one card can show data while the other is still loading or has failed.
 */
@Composable
fun ActivityCenterScreen(
    onLottery: () -> Unit,
    onCashAssist: () -> Unit,
    toast: (String) -> Unit
) {
    var lottery by remember { mutableStateOf<LotteryStatusResponse?>(null) }
    var cashAssist by remember { mutableStateOf<CashAssistCampaignResponse?>(null) }
    var lotteryLoading by remember { mutableStateOf(true) }
    var cashAssistLoading by remember { mutableStateOf(true) }
    var lotteryFailed by remember { mutableStateOf(false) }
    var cashAssistFailed by remember { mutableStateOf(false) }
    // Bumped by the refresh button and by tapping a failed card. As a LaunchedEffect key, any
    // change restarts the load of both campaigns.
    var refreshKey by remember { mutableIntStateOf(0) }

    // Reloads both activity states whenever the user or the refresh key changes.
    LaunchedEffect(UserSession.userId, refreshKey) {
        // Flags are reset before the calls start, so a retry moves both cards from failed back to
        // loading. The previous responses are not cleared, so cards keep reading the old data
        // while a reload runs.
        lotteryLoading = true
        cashAssistLoading = true
        lotteryFailed = false
        cashAssistFailed = false
        // Both calls are enqueued at once and finish independently; each callback writes only its
        // own campaign's fields.
        val lotteryCall = ApiClient.service.lotteryStatus()
        lotteryCall.enqueue(object : Callback<ApiResponse<LotteryStatusResponse>> {
            override fun onResponse(
                call: Call<ApiResponse<LotteryStatusResponse>>,
                response: Response<ApiResponse<LotteryStatusResponse>>
            ) {
                lotteryLoading = false
                val data = response.body()?.data
                // A result counts only when the HTTP status is a success, the body's code is 200
                // and data is present. Any other response clears the old value and marks the card
                // failed, which turns its button into a retry.
                if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                    lottery = data
                } else {
                    lottery = null
                    lotteryFailed = true
                }
            }

            override fun onFailure(call: Call<ApiResponse<LotteryStatusResponse>>, error: Throwable) {
                // A cancelled request belongs to an earlier run of this effect.
                if (call.isCanceled) return
                lotteryLoading = false
                lottery = null
                lotteryFailed = true
            }
        })
        val cashAssistCall = ApiClient.service.cashAssistCurrent()
        cashAssistCall.enqueue(object : Callback<ApiResponse<CashAssistCampaignResponse>> {
            override fun onResponse(
                call: Call<ApiResponse<CashAssistCampaignResponse>>,
                response: Response<ApiResponse<CashAssistCampaignResponse>>
            ) {
                cashAssistLoading = false
                val data = response.body()?.data
                if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                    cashAssist = data
                } else {
                    cashAssist = null
                    cashAssistFailed = true
                }
            }

            override fun onFailure(call: Call<ApiResponse<CashAssistCampaignResponse>>, error: Throwable) {
                // Without this check, cancelling from the effect's finally block would mark the
                // cash card failed just as the next load resets its flags.
                if (call.isCanceled) return
                cashAssistLoading = false
                cashAssist = null
                cashAssistFailed = true
            }
        })
        // A refresh, another user or leaving the screen cancels both requests, so their late
        // answers change nothing.
        try { awaitCancellation() } finally { lotteryCall.cancel(); cashAssistCall.cancel() }
    }

    // Remembered without keys: the lambda captures the refreshKey state delegate, so the same
    // instance always increments the current value.
    val onRefresh = remember { { refreshKey += 1 } }
    // Keyed only on the outer callbacks. lotteryLoading, lotteryFailed and lottery are delegated
    // state read at tap time, so the handler sees current values without being rebuilt. The order
    // matters: while loading it only shows a toast, after a failure it reloads both campaigns, and
    // it navigates only when enabled is true.
    val onLotteryClick: () -> Unit = remember(onLottery, toast) {
        {
            when {
                lotteryLoading -> toast("活动状态读取中，请稍后")
                lotteryFailed -> refreshKey += 1
                lottery?.enabled == true -> onLottery()
                else -> toast("好运福利抽奖暂未开放")
            }
        }
    }
    // Same decision chain as the lottery handler, but a joined campaign navigates even when it is
    // no longer enabled, mirroring activityCenterOpenCount.
    val onCashAssistClick: () -> Unit = remember(onCashAssist, toast) {
        {
            when {
                cashAssistLoading -> toast("活动状态读取中，请稍后")
                cashAssistFailed -> refreshKey += 1
                cashAssist?.enabled == true || cashAssist?.joined == true -> onCashAssist()
                else -> toast("好友助力抽现金暂未开放")
            }
        }
    }

    ActivityCenterContent(
        lottery = lottery,
        cashAssist = cashAssist,
        lotteryLoading = lotteryLoading,
        cashAssistLoading = cashAssistLoading,
        lotteryFailed = lotteryFailed,
        cashAssistFailed = cashAssistFailed,
        onRefresh = onRefresh,
        onLottery = onLotteryClick,
        onCashAssist = onCashAssistClick
    )
}

/**
 * Stateless layout of the screen, driven only by its parameters, which lets the preview render it
 * with fixed data. It derives the open count, feeds combined flags to the header and per-campaign
 * flags to each card. The cash card is listed above the lottery card, followed by the placeholder
 * card and a bottom spacer.
 */
@Composable
private fun ActivityCenterContent(
    lottery: LotteryStatusResponse?,
    cashAssist: CashAssistCampaignResponse?,
    lotteryLoading: Boolean,
    cashAssistLoading: Boolean,
    lotteryFailed: Boolean,
    cashAssistFailed: Boolean,
    onRefresh: () -> Unit,
    onLottery: () -> Unit,
    onCashAssist: () -> Unit
) {
    val openCount = activityCenterOpenCount(lottery, cashAssist)
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ActivityPageBg)
            .statusBarsPadding(),
        contentPadding = PaddingValues(bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            // The header reports loading if either campaign is still loading, and failed if either
            // one failed.
            ActivityCenterHeader(
                openCount = openCount,
                loading = lotteryLoading || cashAssistLoading,
                failed = lotteryFailed || cashAssistFailed,
                onRefresh = onRefresh
            )
        }
        item {
            CashAssistActivityCard(
                data = cashAssist,
                loading = cashAssistLoading,
                failed = cashAssistFailed,
                onClick = onCashAssist
            )
        }
        item {
            LotteryActivityCenterCard(
                data = lottery,
                loading = lotteryLoading,
                failed = lotteryFailed,
                onClick = onLottery
            )
        }
        item { ActivityComingSoonCard() }
        item { Spacer(modifier = Modifier.height(18.dp)) }
    }
}

@Composable
internal fun ActivityCenterHeader(
    openCount: Int,
    loading: Boolean,
    failed: Boolean,
    onRefresh: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(listOf(Color(0xFFFFE0C7), ActivityPageBg))
            )
            .padding(horizontal = 18.dp, vertical = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "活动中心",
                    color = ActivityText,
                    fontSize = 29.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = "抽奖、助力和限时福利统一在这里",
                    color = ActivityMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.78f))
                    .clickable(onClick = onRefresh)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Refresh,
                    contentDescription = null,
                    tint = ActivityDeepOrange,
                    modifier = Modifier.size(17.dp)
                )
                Text(
                    text = "刷新",
                    color = ActivityDeepOrange,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.88f))
                .border(1.dp, ActivityLine, RoundedCornerShape(18.dp))
                .padding(horizontal = 15.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dot checks failed before loading, while the sentence below checks loading first.
            // So with one request failed and the other pending, the dot shows the failure color
            // but the text still says it is syncing. openCount matters only once neither flag is
            // set: 2 gives the green dot and the two-activities sentence, while 0 gives the muted
            // dot and the in-preparation sentence.
            val dotColor = when {
                failed -> Color(0xFFE4A11B)
                loading -> ActivityGold
                openCount > 0 -> ActivityGreen
                else -> ActivityMuted
            }
            Box(
                modifier = Modifier
                    .size(9.dp)
                    .clip(CircleShape)
                    .background(dotColor)
            )
            Text(
                text = when {
                    loading -> "正在同步最新活动"
                    failed -> "部分活动暂时无法读取，可点击刷新"
                    openCount > 0 -> "当前有 ${openCount} 个活动可参与"
                    else -> "当前活动正在筹备"
                },
                color = ActivityText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}

/**
 * Card for the cash campaign, layered as a right-aligned machine image, a scrim and a text column
 * over the left 62% of the width. The whole card is clickable in every state. What a tap does is
 * decided by the handler passed in; the flags here only pick labels and colors.
 */
@Composable
internal fun CashAssistActivityCard(
    data: CashAssistCampaignResponse?,
    loading: Boolean,
    failed: Boolean,
    onClick: () -> Unit
) {
    val open = data?.enabled == true || data?.joined == true
    // Loading and failure labels override the label derived from the response, so while a reload
    // runs the button shows loading even though the previous response is still held.
    val action = when {
        loading -> "读取中"
        failed -> "重新加载"
        else -> cashAssistActivityAction(data)
    }
    Box(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .height(238.dp)
            .shadow(8.dp, RoundedCornerShape(26.dp))
            .clip(RoundedCornerShape(26.dp))
            .background(Brush.horizontalGradient(listOf(Color(0xFFFFF4E8), Color(0xFFFFD2B5))))
            .border(1.dp, ActivityLine, RoundedCornerShape(26.dp))
            .clickable(onClick = onClick)
    ) {
        Image(
            painter = painterResource(R.drawable.cash_assist_capsule_machine),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            alignment = Alignment.CenterEnd,
            modifier = Modifier.fillMaxSize()
        )
        // The scrim fades from nearly opaque on the left to transparent on the right, so the text
        // column stays readable while the image shows through on the right.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFFFFF7EF),
                            Color(0xFFFFF7EF).copy(alpha = 0.92f),
                            Color.Transparent
                        )
                    )
                )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth(0.62f)
                .padding(start = 18.dp, end = 0.dp, top = 17.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ActivityStatusPill(
                text = when {
                    loading -> "状态同步中"
                    failed -> "读取失败"
                    // Joined is checked before open because a joined campaign is also open. The
                    // pill accent follows open alone, so it stays highlighted during a reload if
                    // the held response said open.
                    data?.joined == true -> "本期助力进行中"
                    open -> "首期活动开放中"
                    else -> "活动筹备中"
                },
                accent = open,
                glass = false
            )
            Text(
                text = "好友助力抽现金",
                color = ActivityText,
                fontSize = 23.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                modifier = Modifier.padding(top = 10.dp)
            )
            // Amounts are formatted to two decimals with String.format in the default locale; for
            // example, currentAmount 4.52 and targetAmount 5.0 give ¥4.52 / ¥5.00.
            Text(
                text = if (data?.joined == true) {
                    "已完成 ¥${"%.2f".format(data.currentAmount)} / ¥${"%.2f".format(data.targetAmount)}"
                } else {
                    "首期5元目标 · 真实任务金额达标"
                },
                color = ActivityDeepOrange,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier.padding(top = 5.dp)
            )
            if (data?.joined == true) {
                // amountProgress is a percentage: 90.4 fills 0.904 of the bar, and values below 0
                // or above 100 are clamped to an empty or full bar.
                LinearProgressIndicator(
                    progress = { ((data.amountProgress / 100.0).toFloat()).coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 9.dp)
                        .height(6.dp)
                        .clip(CircleShape),
                    color = ActivityOrange,
                    trackColor = Color.White.copy(alpha = 0.9f)
                )
            }
            // Drawn as active when the campaign is open or failed, since tapping a failed card
            // retries. While loading it is grey unless the held response says open.
            ActivityActionPill(
                text = action,
                enabled = open || failed,
                modifier = Modifier.padding(top = 13.dp)
            )
        }
    }
}

/**
 * Card for the lottery, with a cropped background image, a scrim and text over the left 64% of the
 * width. Unlike the cash card, its height is only a minimum, so the text column can make it
 * taller.
 */
@Composable
internal fun LotteryActivityCenterCard(
    data: LotteryStatusResponse?,
    loading: Boolean,
    failed: Boolean,
    onClick: () -> Unit
) {
    val open = data?.enabled == true
    // The featured prize is the available physical prize with the smallest prizeLevel, so levels 3
    // and 1 give the level-1 prize. No prizes, no match or a null response leave it null, and the
    // subtitle then falls back to a fixed prize name.
    val featured = data?.prizes
        ?.filter { it.available && it.prizeType == "physical" }
        ?.minByOrNull { it.prizeLevel }
    Box(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .heightIn(min = 210.dp)
            .shadow(8.dp, RoundedCornerShape(26.dp))
            .clip(RoundedCornerShape(26.dp))
            .background(ActivityPageBg)
            .clickable(onClick = onClick)
    ) {
        Image(
            painter = painterResource(R.drawable.lottery_event_hero_bg),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        // The scrim runs from almost opaque page color on the left to transparent on the right, so
        // the image is fully visible only behind the area right of the text.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            ActivityPageBg.copy(alpha = 0.98f),
                            Color(0xFFFFF4E8).copy(alpha = 0.82f),
                            Color(0xFFFFF4E8).copy(alpha = 0.18f),
                            Color.Transparent
                        )
                    )
                )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth(0.64f)
                .padding(start = 18.dp, top = 17.dp, end = 0.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ActivityStatusPill(
                text = when {
                    loading -> "状态同步中"
                    failed -> "读取失败"
                    open -> "限时福利 · 免费参与"
                    else -> "活动筹备中"
                },
                accent = open,
                glass = false
            )
            // A blank or missing round name falls back to the default campaign title.
            Text(
                text = data?.round?.roundName?.takeIf { it.isNotBlank() } ?: "好运福利抽奖",
                color = Color(0xFF30211B),
                fontSize = 24.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 30.sp,
                modifier = Modifier.padding(top = 10.dp).heightIn(min = 30.dp)
            )
            Text(
                text = "${featured?.prizeName ?: "iPhone 17 Pro Max 256G"} 等大奖",
                color = ActivityDeepOrange,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 19.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            Text(
                text = if (open) {
                    // A missing user or ticket count shows 0, and a negative count is also shown
                    // as 0.
                    val ticketCount = data?.user?.ticketCount ?: 0
                    "我的奖券 ${ticketCount.coerceAtLeast(0)} 张"
                } else {
                    "完成免费任务得奖券，统一公开开奖"
                },
                color = Color(0xFF6E625C),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 17.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
            // Unlike the cash card, the lottery has no label derived from the response; open alone
            // gives the join label.
            ActivityActionPill(
                text = when {
                    loading -> "读取中"
                    failed -> "重新加载"
                    open -> "立即参与"
                    else -> "筹备中"
                },
                enabled = open || failed,
                glass = false,
                modifier = Modifier.padding(top = 13.dp)
            )
        }
    }
}

/**
 * Fixed placeholder card with a plus badge and coming-soon text; it takes no click handler and no
 * state.
 */
@Composable
private fun ActivityComingSoonCard() {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(ActivityCard)
            .border(1.dp, ActivityLine, RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(ActivityCream),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "+",
                color = ActivityOrange,
                fontSize = 27.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(modifier = Modifier.weight(1f).padding(start = 13.dp)) {
            Text("更多活动", color = ActivityText, fontSize = 16.sp, fontWeight = FontWeight.Black)
            Text(
                text = "新活动上线后会自动出现在这里",
                color = ActivityMuted,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 3.dp)
            )
        }
        Text(
            text = "敬请期待",
            color = ActivityDeepOrange,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Small rounded label shown above each card title. Text color and background come from the same
 * ordered branches, with glass checked before accent. When glass is false, accent picks deep
 * orange text on a more opaque white than the muted style.
 */
@Composable
private fun ActivityStatusPill(
    text: String,
    accent: Boolean,
    glass: Boolean = false
) {
    Text(
        text = text,
        color = when {
            glass && accent -> Color(0xFF7A210E)
            glass -> Color.White
            accent -> ActivityDeepOrange
            else -> ActivityMuted
        },
        fontSize = 10.sp,
        fontWeight = FontWeight.Black,
        modifier = Modifier
            .clip(CircleShape)
            .background(
                when {
                    glass && accent -> Color(0xFFFFD873)
                    glass -> Color.White.copy(alpha = 0.18f)
                    accent -> Color.White.copy(alpha = 0.9f)
                    else -> Color.White.copy(alpha = 0.72f)
                }
            )
            .padding(horizontal = 10.dp, vertical = 5.dp)
    )
}

/**
 * Pill-shaped button label without its own click handler, since taps are handled by the card
 * around it. A trailing arrow is appended and the text is clipped to one line instead of
 * ellipsized. enabled chooses between the orange gradient and a grey one.
 */
@Composable
private fun ActivityActionPill(
    text: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    glass: Boolean = false
) {
    Box(
        modifier = modifier
            .heightIn(min = 36.dp)
            .clip(CircleShape)
            .background(
                when {
                    glass && enabled -> Brush.horizontalGradient(listOf(Color(0xFFFFE69B), Color(0xFFFFC85E)))
                    enabled -> Brush.horizontalGradient(listOf(ActivityOrange, ActivityDeepOrange))
                    else -> Brush.horizontalGradient(listOf(Color(0xFFE7E2DE), Color(0xFFD9D4D0)))
                }
            )
            .padding(horizontal = 15.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "$text  ›",
            color = when {
                glass && enabled -> Color(0xFF8B230E)
                enabled -> Color.White
                else -> ActivityMuted
            },
            fontSize = 12.sp,
            fontWeight = FontWeight.Black,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            lineHeight = 17.sp
        )
    }
}

/**
 * Renders the stateless content with fixed sample data for both campaigns, no flags set and empty
 * callbacks, so no network call is made. With amountProgress 90.4 the cash bar is about nine
 * tenths full, and the header reports two open activities.
 */
@Preview
@Composable
private fun ActivityCenterPreview() {
    ActivityCenterContent(
        lottery = LotteryStatusResponse(
            enabled = true,
            round = LotteryRoundInfo(roundName = "好运福利抽奖"),
            user = LotteryUserInfo(ticketCount = 3),
            prizes = listOf(LotteryPrizeItem(prizeName = "旗舰手机", prizeType = "physical", prizeLevel = 1))
        ),
        cashAssist = CashAssistCampaignResponse(
            enabled = true,
            joined = true,
            targetAmount = 5.0,
            currentAmount = 4.52,
            amountProgress = 90.4
        ),
        lotteryLoading = false,
        cashAssistLoading = false,
        lotteryFailed = false,
        cashAssistFailed = false,
        onRefresh = {},
        onLottery = {},
        onCashAssist = {}
    )
}
