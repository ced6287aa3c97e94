/*
 * Builds the team wallet screens: the summary, a filtered income ledger, the withdrawal form and
 * the withdrawal records. Each is a WalletPage lazy list fed by Retrofit calls whose callbacks
 * write into remembered MutableState. The summary and withdraw screens reload on every ON_RESUME
 * through a lifecycle observer registered in a DisposableEffect. The ledger and records pages load
 * their first page once per key through LaunchedEffect. The summary hands a biz type key out
 * through onOpenLedger, and TeamLedgerPage maps that key back through TEAM_BIZ_TYPES for its title
 * and sends it, or null when blank, as the ledger filter.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.TeamWalletLedgerItem
import com.eldetor.app.data.TeamWalletSummaryResponse
import com.eldetor.app.data.TeamWithdrawConfigResponse
import com.eldetor.app.data.TeamWithdrawalRecordItem
import com.eldetor.app.data.UserSession
import java.math.BigDecimal

/** Ledger filters sent by the income breakdown; blank = every entry. */
private val TEAM_BIZ_TYPES = linkedMapOf(
    "direct" to "直推收益", "indirect" to "间推收益", "first_withdraw_reward" to "首提奖励"
)

/**
 * White rounded card with top spacing; content is laid out in a Column.
 */
@Composable
private fun TeamCard(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(18.dp)).background(Color.White).padding(16.dp)) {
        content()
    }
}

/**
 * Without onClick the row gets no clickable and no chevron; with it, clickable is applied before
 * the padding, so the padded area is tappable too.
 */
@Composable
private fun TeamLine(label: String, value: String, onClick: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = TeamMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = TeamText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (onClick != null) Text("  ›", color = TeamMuted, fontSize = 15.sp)
    }
}

/** The team wallet; reloaded whenever the page resumes (entry, and the return from a sub-page or another app). */
@Composable
internal fun TeamWalletScreen(
    onBack: () -> Unit,
    onWithdraw: () -> Unit,
    onInvite: () -> Unit,
    onOpenLedger: (String) -> Unit
) {
    // Used as the effect key, so a new owner disposes the old observer setup and registers a fresh
    // one.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts from a default response, so the page renders before the first load finishes.
    val data = remember { mutableStateOf(TeamWalletSummaryResponse()) }
    // An empty string means no error; the body receives the holder itself.
    val errorState = remember { mutableStateOf("") }
    // A newly added lifecycle observer receives the events up to the current state, so an already
    // resumed page gets ON_RESUME at once, and that is the entry load.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Success replaces the summary and clears the error; the failure lambda given to
                // dataCallback writes its text into errorState.
                ApiClient.service.teamWalletSummary(UserSession.userId).enqueue(
                    dataCallback({ errorState.value = it }, "团队钱包加载失败") { data.value = it; errorState.value = "" }
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect's dispose result comes from TeamWalletScreenDisposable, built from the same
        // owner and observer.
        TeamWalletScreenDisposable(lifecycleOwner, observer)
    }
    // The whole summary body is one lazy item.
    WalletPage { item { TeamWalletScreenBody(onBack, data.value, onWithdraw, onInvite, onOpenLedger, errorState)(this) } }
}

@Composable
fun TeamWalletHeader(onBack: () -> Unit) = TeamSubPageHeader("团队钱包", onBack)

@Composable
fun TeamMembershipStrip(data: TeamWalletSummaryResponse) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFFFF1E5)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 puts the level name on the left and pushes the ratios to the right.
        Text(data.currentLevelName, color = TeamOrange, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Text("直推分成 ${data.directRatio}% · 间推分成 ${data.indirectRatio}%", color = TeamText, fontSize = 13.sp)
    }
}

@Composable
fun TeamWalletHero(data: TeamWalletSummaryResponse) {
    Box(
        Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(22.dp))
            .background(Brush.linearGradient(listOf(TeamOrange, Color(0xFFFF9A5C)))).padding(20.dp)
    ) {
        Column {
            Text("团队可提现（元）", color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
            Text("¥${data.availableAmount}", color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.fillMaxWidth().padding(top = 10.dp)) {
                // Three equal-width columns, label under amount.
                listOf("待结算" to data.pendingAmount, "提现中" to data.frozenAmount, "累计收益" to data.totalIncomeAmount)
                    .forEach { (label, value) ->
                        Column(Modifier.weight(1f)) {
                            Text("¥$value", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text(label, color = Color.White.copy(alpha = 0.82f), fontSize = 12.sp)
                        }
                    }
            }
            Text("累计提现 ¥${data.totalWithdrawAmount}", color = Color.White.copy(alpha = 0.82f), fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

@Composable
fun TeamWalletActions(onWithdraw: () -> Unit, onInvite: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(
            onClick = onWithdraw, modifier = Modifier.weight(1f).height(46.dp),
            colors = ButtonDefaults.buttonColors(containerColor = TeamOrange)
        ) { Text("团队提现", fontWeight = FontWeight.Bold) }
        OutlinedButton(onClick = onInvite, modifier = Modifier.weight(1f).height(46.dp)) {
            Text("邀请好友", color = TeamOrange, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun TeamUpgradeProgress(data: TeamWalletSummaryResponse, onInvite: () -> Unit) {
    TeamCard {
        // A null next level means the top level; the early return skips both progress bars.
        val next = data.nextLevelName
        if (next == null) {
            Text("已达最高等级", color = TeamText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            return@TeamCard
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("升级到$next", color = TeamText, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text("去邀请", color = TeamOrange, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onInvite))
        }
        // A missing invite target becomes 0, which shows a full bar; e.g. 3 of 5 invites gives 0.6
        // and 7 of 5 is capped at 1.
        val required = data.nextRequiredInvites ?: 0
        // Parsed through decimalOrZero; e.g. 25 withdrawn against a target of 100 gives 0.25, and
        // a zero or negative target shows a full bar.
        val cash = decimalOrZero(data.nextUpgradeCash.orEmpty())
        Text("有效邀请 ${data.validInviteCount}/$required", color = TeamMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
        LinearProgressIndicator(
            progress = { if (required <= 0) 1f else (data.validInviteCount.toFloat() / required).coerceAtMost(1f) },
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = TeamOrange
        )
        // The target is shown as the raw string, empty when absent.
        Text("成功提现 ¥${data.successfulWithdrawCash}/¥${data.nextUpgradeCash.orEmpty()}", color = TeamMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
        LinearProgressIndicator(
            progress = {
                if (cash <= BigDecimal.ZERO) 1f else (decimalOrZero(data.successfulWithdrawCash).toFloat() / cash.toFloat()).coerceAtMost(1f)
            },
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = TeamOrange
        )
    }
}

@Composable
fun TeamIncomeBreakdown(data: TeamWalletSummaryResponse, onOpenLedger: (String) -> Unit) {
    TeamCard {
        Text("收益构成", color = TeamText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        TeamLine("今日收益", "¥${data.todayIncome}")
        TeamLine("昨日收益", "¥${data.yesterdayIncome}")
        TeamLine("本月收益", "¥${data.monthIncome}")
        // zip pairs the three amounts with the map entries by position, relying on linkedMapOf's
        // insertion order: direct, indirect, first withdrawal reward; a tap passes that entry's
        // key, e.g. "indirect".
        listOf(data.directIncome, data.indirectIncome, data.firstWithdrawRewardIncome).zip(TEAM_BIZ_TYPES.entries)
            .forEach { (value, type) -> TeamLine(type.value, "¥$value") { onOpenLedger(type.key) } }
    }
}

@Composable
fun TeamLatestIncome(items: List<TeamWalletLedgerItem>, onOpenLedger: (String) -> Unit) {
    TeamCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("最新收益", color = TeamText, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // An empty key opens the ledger with no filter.
            Text("查看全部", color = TeamOrange, fontSize = 14.sp, modifier = Modifier.clickable { onOpenLedger("") })
        }
        // On an empty list the empty state shows and the forEach below draws nothing.
        if (items.isEmpty()) EmptyState("暂无团队收益")
        items.forEach { TeamLatestIncomeRow(it) }
    }
}

@Composable
fun TeamLatestIncomeRow(item: TeamWalletLedgerItem?) {
    // Null entries render nothing.
    if (item == null) return
    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.title, color = TeamText, fontSize = 15.sp)
            // Only inviteLevel 1 counts as direct; any other value is labelled indirect.
            val level = if (item.inviteLevel == 1) "直推" else "间推"
            Text("${item.sourceNickname} · $level · ${item.createTime}", color = TeamMuted, fontSize = 12.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            // Only direction "out" gets a minus sign; any other value gets a plus.
            Text("${if (item.direction == "out") "-" else "+"}¥${item.amount}", color = TeamOrange, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("${item.amountGold}金币", color = TeamMuted, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun TeamLedgerPage(bizType: String, toast: (String) -> Unit, onBack: () -> Unit) {
    // Entries are nullable to match the row composable and the key lambda.
    val items = remember { mutableStateOf<List<TeamWalletLedgerItem?>>(emptyList()) }
    // Starts true, so the loading text shows before the first response.
    val loading = remember { mutableStateOf(true) }
    // Reruns when bizType changes; a blank type sends null as the filter, and only page 1 of 20
    // entries is requested.
    LaunchedEffect(bizType) {
        ApiClient.service.teamWalletLedgers(UserSession.userId, bizType.ifBlank { null }, 1, 20)
            .enqueue(dataCallback(toast, "团队收益明细加载失败", { loading.value = false }) { items.value = it.items })
    }
    WalletPage {
        // Title from the filter map; a blank or unknown key falls back to the general title.
        item { TeamSubPageHeader(TEAM_BIZ_TYPES[bizType] ?: "团队收益明细", onBack) }
        val list = items.value
        // Loading is checked first, so an empty list shows the empty text only after loading
        // clears.
        when {
            loading.value -> item { EmptyState("收益明细加载中...") }
            list.isEmpty() -> item { EmptyState("暂无团队收益") }
            else -> items(
                list.size,
                key = TeamWalletLedgerKeyAt({ it?.id ?: 0L }, list),
                contentType = TeamWalletLedgerContentTypeAt(TeamWalletLedgerNoContentType, list)
            ) { TeamWalletLedgerItemContent(list)(this, it) }
        }
    }
}

/**
 * Shared by the resume observer and the post-submit reload; success replaces the config and
 * failure toasts.
 */
private fun loadTeamWithdrawConfig(config: MutableState<TeamWithdrawConfigResponse?>, toast: (String) -> Unit) {
    ApiClient.service.teamWithdrawConfig(UserSession.userId).enqueue(dataCallback(toast, "团队提现配置加载失败") { config.value = it })
}

@Composable
internal fun TeamWithdrawScreen(toast: (String) -> Unit, onBack: () -> Unit, onRecords: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Opened once per composition; the pending id and amount are read from it at start and the
    // prefs are handed to the submit button.
    val prefs = remember { context.getSharedPreferences("team_withdraw_request", Context.MODE_PRIVATE) }
    val config = remember { mutableStateOf<TeamWithdrawConfigResponse?>(null) }
    val amount = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    // A missing stored value becomes an empty string.
    val pendingRequestId = remember { mutableStateOf(prefs.getString(PENDING_ID, null).orEmpty()) }
    val pendingRequestAmount = remember { mutableStateOf(prefs.getString(PENDING_AMOUNT, null).orEmpty()) }
    val authorizingAccount = remember { mutableStateOf(false) }
    val authorizationLaunched = remember { mutableStateOf(false) }
    // Each resume clears both authorization flags and reloads the config, including on return from
    // another app.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                authorizationLaunched.value = false
                authorizingAccount.value = false
                loadTeamWithdrawConfig(config, toast)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        TeamWithdrawScreenDisposable(lifecycleOwner, observer)
    }
    // Null until the first config arrives; the amount choices and limits text are left out while
    // null, and the other items receive the null.
    val data = config.value
    WalletPage {
        item { TeamSubPageHeader("团队提现", onBack, "提现记录", onRecords) }
        item { TeamWithdrawBalanceItem(data)(this) }
        // Section is called with the AuthorizeSection instance as receiver.
        item { with(AuthorizeSection(data, authorizingAccount, toast, context, authorizationLaunched)) { Section() } }
        if (data != null) item { TeamWithdrawAmountChoices(data, amount)(this) }
        item { AmountField(amount, data)(this) }
        item {
            // The trailing lambda passed to the button item reloads the config.
            TeamWithdrawButtonItem(data, submitting, amount, toast, pendingRequestId, pendingRequestAmount, prefs) {
                loadTeamWithdrawConfig(config, toast)
            }(this)
        }
        if (data != null) {
            item {
                // Limits are formatted through money2; the server's message is appended after
                // them.
                Text(
                    "单笔 ¥${money2(data.minWithdrawAmount)}-¥${money2(data.maxWithdrawAmount)}，每日最多${data.dailyLimitCount}次，" +
                        "累计不超过 ¥${money2(data.dailyLimitAmount)}。${data.message}",
                    color = TeamMuted, fontSize = 12.sp, lineHeight = 18.sp
                )
            }
        }
    }
}

/**
 * Loads one page of 20 records once; the callback receives the toast, loading and rows holders.
 */
@Composable
internal fun TeamWithdrawalRecordsPage(toast: (String) -> Unit, onBack: () -> Unit) {
    val rows = remember { mutableStateOf(emptyList<TeamWithdrawalRecordItem>()) }
    val loading = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        ApiClient.service.teamWithdrawalRecords(UserSession.userId, 1, 20).enqueue(TeamWithdrawalRecordsCallback(toast, loading, rows))
    }
    WalletPage {
        item { TeamSubPageHeader("团队提现记录", onBack) }
        val list = rows.value
        when {
            // Loading is checked before emptiness, as in the ledger page; record ids serve as item
            // keys.
            loading.value -> item { EmptyState("提现记录加载中...") }
            list.isEmpty() -> item { EmptyState("暂无团队提现记录") }
            else -> items(list.size, key = { list[it].id }) { TeamWithdrawalRecordRow(list[it]) }
        }
    }
}

@Composable
fun TeamWithdrawalRecordRow(record: TeamWithdrawalRecordItem) {
    // One record card: amount and status, fee and net amount, account mask and order number,
    // optional failure and time.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("¥${record.amount}", color = TeamText, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(record.statusText, color = TeamOrange, fontSize = 14.sp)
        }
        Text("手续费 ¥${record.feeAmount} · 实际到账 ¥${record.actualAmount}", color = TeamMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
        Text("支付宝 ${record.accountMask} · 单号 ${record.orderNo}", color = TeamMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        // The failure line appears only for non-blank text.
        if (record.failureMessage.isNotBlank()) {
            Text(record.failureMessage, color = Color(0xFFD35400), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
        Text(record.createTime, color = TeamMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}
