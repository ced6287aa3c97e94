package com.eldetor.app

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.LotteryClaimRequest
import com.eldetor.app.data.LotteryClaimResponse
import com.eldetor.app.data.LotteryRevealRequest
import com.eldetor.app.data.LotteryRevealResponse
import com.eldetor.app.data.LotteryStatusResponse
import com.eldetor.app.data.LotteryTicketItem
import com.eldetor.app.data.UserSession
import java.util.UUID
import retrofit2.Call

internal val LotteryGold = Color(0xFFF6C85F)
private val LotteryRed = Color(0xFFE94A14)
private val LotteryMuted = Color(0xFF77716C)

/** Succeeds on HTTP 2xx, code 200 and data; anything else gives the server message or [fallback]. */
private fun <T> lotteryCall(call: Call<ApiResponse<T>>, fallback: String, onError: (String) -> Unit, onData: (T) -> Unit) {
    call.enqueue(dataCallback(onError, fallback, onData = onData))
}

private fun loadLotteryStatus(statusState: MutableState<LotteryStatusResponse?>, failed: MutableState<Boolean>) {
    failed.value = false
    lotteryCall(ApiClient.service.lotteryStatus(), "活动读取失败", { failed.value = true }) { statusState.value = it }
}

/** Reveals the first unrevealed ticket once the draw is open; a tap while one is running is dropped. */
internal fun lotteryReveal(
    statusState: MutableState<LotteryStatusResponse?>,
    toast: (String) -> Unit,
    revealingState: MutableState<Boolean>,
    revealResponseState: MutableState<LotteryRevealResponse?>,
    onGoldChanged: (Long) -> Unit
) {
    if (revealingState.value) return
    val status = statusState.value ?: return
    if (!status.canReveal) return toast(status.message.ifBlank { "暂未到开奖时间" })
    val ticket = status.tickets.firstOrNull { it.result == null } ?: return toast("暂无可开奖的奖券")
    revealingState.value = true
    lotteryCall(ApiClient.service.revealLottery(LotteryRevealRequest(ticket.id, UUID.randomUUID().toString())), "开奖失败", {
        revealingState.value = false
        toast(it)
    }) { data ->
        revealingState.value = false
        revealResponseState.value = data
        loadLotteryStatus(statusState, mutableStateOf(false))
        if (data.result.rewardGold > 0) ApiClient.service.walletBalance(UserSession.userId).enqueue(LotteryGoldCallback(onGoldChanged))
    }
}

@Composable
fun LotteryEventPage(onBack: () -> Unit, toast: (String) -> Unit, onGoldChanged: (Long) -> Unit) {
    val statusState = remember { mutableStateOf<LotteryStatusResponse?>(null) }
    val failed = remember { mutableStateOf(false) }
    val pageState = remember { mutableIntStateOf(0) }
    val revealingState = remember { mutableStateOf(false) }
    val revealResponseState = remember { mutableStateOf<LotteryRevealResponse?>(null) }
    val claimTicketId = remember { mutableStateOf<Long?>(null) }
    LaunchedEffect(Unit) { loadLotteryStatus(statusState, failed) }
    Box(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().background(Color(0xFFFFF8EF))) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("‹ 返回", color = LotteryRed, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onBack))
            Text("好运福利抽奖", fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(start = 16.dp))
        }
        val response = statusState.value
        if (response == null) {
            Text(
                if (failed.value) "活动读取失败，点击重试" else "加载中…",
                color = LotteryMuted,
                modifier = Modifier.padding(24.dp).clickable { loadLotteryStatus(statusState, failed) }
            )
            return@Column
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item(content = LotteryEventHeroItem(response, pageState))
            item(content = LotteryEventTabsItem(pageState))
            when (pageState.intValue) {
                0 -> item(content = LotteryPrizePoolItem(response, revealingState, statusState, toast, onGoldChanged, revealResponseState, pageState))
                1 -> item(content = LotteryTaskPageItem(response, pageState, toast))
                else -> {
                    if (response.tickets.isEmpty()) item { Text("还没有奖券，完成任务即可获得", color = LotteryMuted, modifier = Modifier.padding(16.dp)) }
                    items(response.tickets, key = { it.id }) { LotteryTicketRow(it) { claimTicketId.value = it.id } }
                }
            }
        }
    }
    revealResponseState.value?.let { LotteryRevealDialog(it, { revealResponseState.value = null }) { revealResponseState.value = null; claimTicketId.value = it.ticketId } }
    claimTicketId.value?.let { LotteryClaimDialog(it, toast, { claimTicketId.value = null }) { loadLotteryStatus(statusState, failed) } }
    }
}

@Composable
fun LotteryEventHero(response: LotteryStatusResponse, active: Boolean) {
    val round = response.round
    Box(Modifier.padding(horizontal = 14.dp).fillMaxWidth().clip(RoundedCornerShape(24.dp))) {
        Image(painterResource(R.drawable.lottery_event_hero_bg), null, contentScale = ContentScale.Crop, modifier = Modifier.matchParentSize())
        Column(Modifier.padding(18.dp)) {
            Text(round.roundName.ifBlank { "好运福利抽奖" }, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Text(formatIsoLocalDrawSchedule(round.drawTime) ?: "开奖时间待公布", color = LotteryGold, fontWeight = FontWeight.Bold)
            Text("我的奖券 ${response.user.ticketCount.coerceAtLeast(0)} 张", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
            Text(
                if (active) "今日还可获得 ${response.user.remainingToday} 张 · 本期还可获得 ${response.user.remainingRound} 张"
                else "每期最多 ${round.userTicketLimit} 张，每日最多 ${round.dailyTicketLimit} 张",
                color = Color.White, fontSize = 12.sp
            )
            LinearProgressIndicator(
                progress = LotteryDrawProgress(response.user.ticketCount.toFloat() / round.userTicketLimit.coerceAtLeast(1)),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp), color = LotteryGold, trackColor = Color.White.copy(alpha = 0.4f)
            )
        }
    }
}

@Composable
fun LotteryEventTabs(selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.padding(horizontal = 14.dp).fillMaxWidth()) {
        listOf("奖池", "赚奖券", "我的奖券").forEachIndexed { index, title ->
            Text(
                title,
                color = if (index == selected) LotteryRed else LotteryMuted,
                fontWeight = if (index == selected) FontWeight.Black else FontWeight.Normal,
                modifier = Modifier.weight(1f).clickable { onSelect(index) }.padding(10.dp)
            )
        }
    }
}

@Composable
fun LotteryPrizePool(response: LotteryStatusResponse, revealing: Boolean, onReveal: () -> Unit, onOpenMyTickets: () -> Unit, onOpenEarnTickets: () -> Unit) {
    Column(Modifier.padding(horizontal = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("本期奖池", fontSize = 18.sp, fontWeight = FontWeight.Black)
        response.prizes.forEach { prize ->
            Row(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).padding(12.dp)) {
                Column(Modifier.weight(1f)) {
                    Text(prize.prizeName, fontWeight = FontWeight.Bold)
                    if (prize.subtitle.isNotBlank()) Text(prize.subtitle, color = LotteryMuted, fontSize = 12.sp)
                }
                Text(
                    when {
                        !prize.available -> "已抽完"
                        prize.prizeType == "gold" -> "${prize.rewardGold} 金币"
                        prize.prizeType == "physical" -> "实物奖品"
                        else -> ""
                    },
                    color = LotteryRed, fontSize = 12.sp
                )
            }
        }
        Button(onClick = onReveal, enabled = response.canReveal && !revealing, modifier = Modifier.fillMaxWidth()) {
            Text(if (revealing) "开奖中…" else if (response.canReveal) "刮开奖券" else "等待开奖")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onOpenMyTickets) { Text("查看我的奖券") }
            TextButton(onClick = onOpenEarnTickets) { Text("做任务得奖券") }
        }
        if (response.rules.isNotEmpty()) Text("活动规则", fontWeight = FontWeight.Black)
        response.rules.forEach { Text(it, color = LotteryMuted, fontSize = 12.sp) }
    }
}

@Composable
fun LotteryTaskPage(response: LotteryStatusResponse, onOpenMyTickets: () -> Unit, onTaskHint: () -> Unit) {
    Column(Modifier.padding(horizontal = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        response.tasks.forEach { task ->
            Row(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).clickable(onClick = onTaskHint).padding(12.dp)) {
                Column(Modifier.weight(1f)) {
                    Text(task.name, fontWeight = FontWeight.Bold)
                    Text("${task.current}/${task.target} · 奖券 +${task.ticketReward}", color = LotteryMuted, fontSize = 12.sp)
                }
                Text(if (task.completed) "已完成" else "去完成", color = LotteryRed, fontWeight = FontWeight.Bold)
            }
        }
        TextButton(onClick = onOpenMyTickets) { Text("查看我的奖券") }
    }
}

@Composable
private fun LotteryTicketRow(ticket: LotteryTicketItem, onClaim: () -> Unit) {
    Column(Modifier.padding(horizontal = 14.dp).fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).padding(12.dp)) {
        Text("奖券 ${ticket.ticketNo}", fontWeight = FontWeight.Black)
        Text(ticket.sourceDescription, color = LotteryMuted, fontSize = 12.sp)
        Text(listOfNotNull(ticket.result?.prizeName?.ifBlank { null }, ticket.rewardStatusText).joinToString(" · "), color = LotteryRed)
        if (ticket.claimStatusText.isNotBlank()) Text(ticket.claimStatusText, fontSize = 12.sp)
        if (ticket.logisticsNo.isNotBlank()) Text("${ticket.logisticsCompany} ${ticket.logisticsNo}", fontSize = 12.sp)
        if (ticket.result?.claimRequired == true && ticket.claimStatus in listOf("", "unclaimed")) {
            TextButton(onClick = onClaim) { Text("填写收货地址") }
        }
    }
}

@Composable
private fun LotteryRevealDialog(data: LotteryRevealResponse, onDismiss: () -> Unit, onClaim: () -> Unit) {
    val result = data.result
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("奖券 ${data.ticketNo} 开奖结果") },
        text = {
            Box(Modifier.fillMaxWidth().heightIn(min = 160.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.matchParentSize(), onDraw = LotteryRevealBurst)
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(if (result.prizeType == "none") "很遗憾，未中奖" else "恭喜获得 ${result.prizeName}", fontSize = 20.sp, fontWeight = FontWeight.Black)
                    if (result.subtitle.isNotBlank()) Text(result.subtitle, color = LotteryMuted)
                    if (result.rewardGold > 0) Text("+${result.rewardGold} 金币", color = LotteryRed, fontWeight = FontWeight.Bold)
                    if (result.riskReview) Text("奖品审核中，审核通过后发放", fontSize = 12.sp)
                    if (data.message.isNotBlank()) Text(data.message, fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            if (result.claimRequired) Button(onClick = onClaim) { Text("填写收货地址") } else Button(onClick = onDismiss) { Text("知道了") }
        }
    )
}

@Composable
private fun LotteryClaimDialog(ticketId: Long, toast: (String) -> Unit, onDismiss: () -> Unit, onSubmitted: () -> Unit) {
    val name = remember { mutableStateOf("") }
    val mobile = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    // A plain overlay rather than a dialog window, so the text fields live in the page's own window.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f)).clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
        Column(Modifier.padding(24.dp).background(Color.White, RoundedCornerShape(20.dp)).clickable {}.padding(20.dp)) {
            Text("填写收货地址", fontSize = 18.sp, fontWeight = FontWeight.Black)
            OutlinedTextField(name.value, { name.value = it }, label = { Text("收货人") }, singleLine = true)
            OutlinedTextField(mobile.value, { mobile.value = it }, label = { Text("手机号") }, singleLine = true)
            OutlinedTextField(address.value, { address.value = it }, label = { Text("详细地址") })
            Row(Modifier.align(Alignment.End)) {
                TextButton(onClick = onDismiss) { Text("取消") }
                Button(enabled = !submitting.value, onClick = {
                    if (name.value.isBlank() || mobile.value.isBlank() || address.value.isBlank()) {
                        toast("请完整填写收货人、手机号和地址")
                        return@Button
                    }
                    submitting.value = true
                    val request = LotteryClaimRequest(ticketId, name.value.trim(), mobile.value.trim(), address.value.trim())
                    lotteryCall<LotteryClaimResponse>(ApiClient.service.submitLotteryClaim(request), "地址提交失败", {
                        submitting.value = false
                        toast(it)
                    }) {
                        submitting.value = false
                        toast(it.message.ifBlank { "收货地址已提交" })
                        onDismiss()
                        onSubmitted()
                    }
                }) { Text(if (submitting.value) "提交中…" else "提交") }
            }
        }
    }
}
