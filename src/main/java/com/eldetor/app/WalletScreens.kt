/*
 * Holds the wallet and withdrawal screens and the helpers they share: amount parsing, a stored
 * pending request id, a device-check gate and the Alipay authorization launch. WithdrawScreen
 * loads the payout account, the withdrawal config and the wallet in parallel when it opens. A
 * withdraw tap without a bound account shows a bind card; its button goes through
 * startAlipayAuthorization to BindingCenter.toAlipay, which fetches an auth URL and opens the
 * Alipay app. The result only shows up as the user coming back, so a lifecycle observer reloads
 * the account on the next resume after a launch. The detail and records pages each fetch their
 * lists once and show loading, empty or rows, and every request carries UserSession.userId.
 */
package com.eldetor.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.eldetor.app.data.AlipayAuthStartRequest
import com.eldetor.app.data.AlipayAuthStartResponse
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.IncomeRecordItem
import com.eldetor.app.data.UserSession
import com.eldetor.app.data.WalletBalanceResponse
import com.eldetor.app.data.WithdrawRequest
import com.eldetor.app.data.WithdrawalAccountResponse
import com.eldetor.app.data.WithdrawalRecordItem
import java.math.BigDecimal
import java.math.RoundingMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared palette of the wallet and team pages.
 */
val TeamText = Color(0xFF222222)
val TeamMuted = Color(0xFF888888)
val TeamOrange = Color(0xFFFF5530)
val TeamDivider = Color(0xFFF0F0F0)

/** A decimal string with exactly two decimals ("1" -> "1.00"); anything unparsable is "0.00". */
fun money2(value: String): String =
    value.toBigDecimalOrNull()?.setScale(2, RoundingMode.DOWN)?.toPlainString() ?: "0.00"

/**
 * Unparsable input gives zero instead of throwing: "abc" gives 0 and "3.5" gives 3.5. money2 above
 * truncates instead of rounding, so "1.239" gives "1.23" and "-1.239" gives "-1.23".
 */
fun decimalOrZero(value: String): BigDecimal = value.toBigDecimalOrNull() ?: BigDecimal.ZERO

/** The shell's openWithdraw. */
internal fun openWithdraw(replicaPage: MutableState<ReplicaPage?>) {
    // Only writes the page state; nothing is loaded here.
    replicaPage.value = ReplicaPage.Withdraw
}

/**
 * SharedPreferences keys shared by rememberPendingRequest and clearPendingRequest. Renaming one
 * means values stored under the old name are no longer found.
 */
internal const val PENDING_ID = "pending_request_id"
internal const val PENDING_AMOUNT = "pending_request_amount"

/** Keeps a team withdrawal's request id (and its amount) so a retry after a lost answer resends it. */
fun rememberPendingRequest(
    prefs: SharedPreferences,
    pendingRequestId: MutableState<String>,
    pendingRequestAmount: MutableState<String>,
    requestId: String,
    amount: String
) {
    // Memory and storage are updated together, so the pending id outlives a process restart.
    // apply() writes to disk asynchronously.
    pendingRequestId.value = requestId
    pendingRequestAmount.value = amount
    prefs.edit().putString(PENDING_ID, requestId).putString(PENDING_AMOUNT, amount).apply()
}

/**
 * The counterpart of rememberPendingRequest. It empties both states and removes both keys, keeping
 * memory and storage in step.
 */
fun clearPendingRequest(
    prefs: SharedPreferences,
    pendingRequestId: MutableState<String>,
    pendingRequestAmount: MutableState<String>
) {
    pendingRequestId.value = ""
    pendingRequestAmount.value = ""
    prefs.edit().remove(PENDING_ID).remove(PENDING_AMOUNT).apply()
}

/** Runs [block] only while the device check of this start is fresh; otherwise says why not. */
internal object SecurityGuard {
    /**
     * When the check is not fresh, block is dropped, not queued, so the user must act again.
     */
    fun guard(context: Context, block: () -> Unit) {
        if (DeviceRiskDetector.isRiskCheckFresh(context)) block()
        else Toast.makeText(context, "设备安全检测未完成，请稍后重试", Toast.LENGTH_SHORT).show()
    }
}

/** Alipay official authorization: the server's auth URL opened in the Alipay app. */
internal object BindingCenter {
    /**
     * Every path calls onDone exactly once. It gets false for a blank URL or a failed call, and
     * otherwise whether starting the Alipay activity succeeded.
     */
    fun toAlipay(context: Context, toast: (String) -> Unit, onDone: (launched: Boolean) -> Unit = {}) {
        ApiClient.service.startAlipayAuthorization(AlipayAuthStartRequest(UserSession.userId))
            .enqueue(object : Callback<ApiResponse<AlipayAuthStartResponse>> {
                override fun onResponse(
                    call: Call<ApiResponse<AlipayAuthStartResponse>>,
                    response: Response<ApiResponse<AlipayAuthStartResponse>>
                ) {
                    // A missing body, missing data or a blank URL all end here. The toast shows
                    // the server message when there is one, else the fallback.
                    val authUrl = response.body()?.data?.authUrl.orEmpty()
                    if (authUrl.isBlank()) {
                        toast(response.body()?.message ?: "支付宝授权地址获取失败")
                        return onDone(false)
                    }
                    // startActivity throws when no activity matches, e.g. when the Alipay app is
                    // not installed. runCatching turns that into a failure result instead of a
                    // crash.
                    val opened = runCatching {
                        // The auth URL is percent-encoded so that its own ? and & characters stay
                        // inside the url parameter.
                        val uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=${Uri.encode(authUrl)}")
                        // setPackage limits the intent to the Alipay app's package, so no other
                        // handler of the scheme is offered.
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.eg.android.AlipayGphone"))
                    }
                    if (opened.isFailure) toast("未检测到支付宝客户端，请安装或更新支付宝后重试")
                    onDone(opened.isSuccess)
                }

                override fun onFailure(call: Call<ApiResponse<AlipayAuthStartResponse>>, t: Throwable) {
                    toast("支付宝授权连接失败")
                    onDone(false)
                }
            })
    }
}

/** The withdraw page's authorization button: busy until the server answers. */
internal fun startAlipayAuthorization(
    authorizingAccount: MutableState<Boolean>,
    toast: (String) -> Unit,
    context: Context,
    authorizationLaunched: MutableState<Boolean>
) {
    // Re-entry guard: a tap while a request runs does nothing. The flag is cleared in the onDone
    // callback.
    if (authorizingAccount.value) return
    authorizingAccount.value = true
    BindingCenter.toAlipay(context, toast) { launched ->
        authorizingAccount.value = false
        // True only when the Alipay activity was started. WithdrawScreen's resume observer reloads
        // the account only in that case.
        authorizationLaunched.value = launched
    }
}

/**
 * Fetches the current balance and hands it to onWalletChanged through dataCallback.
 */
internal fun reloadWallet(onWalletChanged: (WalletBalanceResponse) -> Unit) {
    ApiClient.service.walletBalance(UserSession.userId).enqueue(dataCallback(null, "") { onWalletChanged(it) })
}

/**
 * loading is set true here, and only the lambda given to dataCallback sets it false. account is
 * replaced only by fetched data.
 */
private fun loadWithdrawalAccount(loading: MutableState<Boolean>, account: MutableState<WithdrawalAccountResponse>) {
    loading.value = true
    ApiClient.service.withdrawalAccount(UserSession.userId)
        .enqueue(dataCallback(null, "", { loading.value = false }) { account.value = it })
}

@Composable
internal fun TeamSubPageHeader(title: String, onBack: () -> Unit, action: String = "", onAction: () -> Unit = TeamSubPageHeaderNoAction) {
    // While this header is shown, system back calls the same onBack as the arrow.
    BackHandler(onBack = onBack)
    Row(Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = TeamText,
            modifier = Modifier.clickable(onClick = onBack).padding(8.dp)
        )
        // The title takes the remaining width, which pushes the optional action text to the right
        // end.
        Text(title, color = TeamText, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        if (action.isNotEmpty()) {
            Text(action, color = TeamOrange, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onAction).padding(8.dp))
        }
    }
}

/** A page of the wallet and team-wallet screens: one grey scrolling list. */
@Composable
internal fun WalletPage(content: LazyListScope.() -> Unit) {
    // The caller's item builder goes straight to LazyColumn; the 12 dp padding and spacing apply
    // to every page.
    LazyColumn(
        Modifier.fillMaxSize().background(Color(0xFFF6F6F6)),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

@Composable
private fun WalletCard(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color.White).padding(16.dp)) { content() }
}

@Composable
private fun BalanceLine(label: String, value: String) {
    // The label takes the remaining width, so the value sits flush right.
    Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
        Text(label, color = TeamMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = TeamText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/** Withdrawal to the Alipay account that the user authorized; the cash balance comes from the shell's wallet. */
@Composable
internal fun WithdrawScreen(
    wallet: WalletBalanceResponse,
    onWalletChanged: (WalletBalanceResponse) -> Unit,
    toast: (String) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts at WithdrawUiPolicy.DEFAULT_AMOUNT and is sent as it stands on submit.
    val amount = remember { mutableStateOf(WithdrawUiPolicy.DEFAULT_AMOUNT) }
    val submitting = remember { mutableStateOf(false) }
    // Starts true because the account load begins on first composition.
    val accountLoading = remember { mutableStateOf(true) }
    val accountState = remember { mutableStateOf(WithdrawalAccountResponse()) }
    val authorizingAccount = remember { mutableStateOf(false) }
    // Marks that the Alipay app was opened and an answer is awaited on resume.
    val authorizationLaunched = remember { mutableStateOf(false) }
    val configLoading = remember { mutableStateOf(true) }
    // Used until the server config arrives, which then replaces it through
    // WithdrawUiPolicy.normalize.
    val withdrawalConfig = remember { mutableStateOf(WithdrawUiPolicy.fallbackConfig()) }
    // Set only by a withdraw tap while unbound, and cleared on the resume after an authorization
    // launch.
    val bindPrompt = remember { mutableStateOf(false) }
    // Runs once per entry to this screen. The three requests are independent and may answer in any
    // order.
    LaunchedEffect(Unit) {
        loadWithdrawalAccount(accountLoading, accountState)
        ApiClient.service.withdrawalConfig(UserSession.userId).enqueue(
            dataCallback(null, "", { configLoading.value = false }) { withdrawalConfig.value = WithdrawUiPolicy.normalize(it) }
        )
        reloadWallet(onWalletChanged)
    }
    // Coming back from Alipay: the authorization result is only known by reading the account again.
    DisposableEffect(lifecycleOwner) {
        // Only the first resume after a launched authorization acts. The flag is cleared first, so
        // later resumes don't reload again.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && authorizationLaunched.value) {
                authorizationLaunched.value = false
                authorizingAccount.value = false
                bindPrompt.value = false
                // The reload decides the outcome. If the account now reads bound, the bind card
                // hides and submit is allowed.
                loadWithdrawalAccount(accountLoading, accountState)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The value returned here is what DisposableEffect disposes when the screen leaves or
        // lifecycleOwner changes.
        LifecycleObserverDisposable(lifecycleOwner.lifecycle, observer)
    }
    WalletPage {
        item { TeamSubPageHeader("提现", onBack) }
        item {
            WalletCard {
                Text("可提现余额（元）", color = TeamMuted, fontSize = 14.sp)
                // These figures come from the wallet parameter. They change only when the caller
                // passes a new one, e.g. after onWalletChanged.
                Text("¥${wallet.cashBalance}", color = TeamOrange, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                BalanceLine("金币余额", "${wallet.goldBalance}")
                BalanceLine("累计提现", "¥${wallet.totalWithdraw}")
            }
        }
        item {
            WithdrawItemContent(
                accountLoading, accountState, authorizingAccount, toast, context, authorizationLaunched,
                configLoading, withdrawalConfig, amount
            )
        }
        // Shown only after a withdraw tap found no bound account. It hides once the reloaded
        // account is bound.
        if (bindPrompt.value && !accountState.value.bound) {
            item {
                WalletCard {
                    Text("提现前请先绑定支付宝收款账户", color = TeamText, fontWeight = FontWeight.Bold)
                    Button(
                        onClick = AlipayAuthorizationAction(authorizingAccount, toast, context, authorizationLaunched),
                        enabled = !authorizingAccount.value,
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                    ) { with(AlipayAuthorizationLabel(authorizingAccount)) { Label() } }
                }
            }
        }
        // The tap handler checks in order: already submitting, then bound. Only then does it mark
        // submitting and send applyWithdraw. submitting is handed only to WithdrawCallback, so
        // only that callback can clear it and re-enable the button.
        item {
            Button(
                onClick = {
                    if (submitting.value) return@Button
                    if (!accountState.value.bound) {
                        // An unbound tap shows the bind card instead of sending a request.
                        bindPrompt.value = true
                        return@Button
                    }
                    submitting.value = true
                    ApiClient.service.applyWithdraw(WithdrawRequest(UserSession.userId, amount.value))
                        .enqueue(WithdrawCallback(toast, onWalletChanged, wallet, submitting))
                },
                enabled = !submitting.value,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = TeamOrange),
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) { Text(if (submitting.value) "提交中..." else "立即提现", fontWeight = FontWeight.Bold, fontSize = 17.sp) }
        }
    }
}

/** Balance header with the gold details (income records) and cash details (withdrawals) tabs. */
@Composable
internal fun ReplicaAccountDetailPage(
    walletBalance: MutableState<WalletBalanceResponse?>,
    toast: (String) -> Unit,
    onBack: () -> Unit
) {
    // 0 shows income records; any other value shows withdrawal records.
    val tab = remember { mutableIntStateOf(0) }
    val incomeRecords = remember { mutableStateOf(emptyList<IncomeRecordItem>()) }
    val incomeLoading = remember { mutableStateOf(true) }
    val withdrawalRecords = remember { mutableStateOf(emptyList<WithdrawalRecordItem>()) }
    val withdrawalLoading = remember { mutableStateOf(true) }
    // Three requests run once on entry. The balance callback gets the walletBalance state passed
    // in, which the caller also holds.
    LaunchedEffect(Unit) {
        ApiClient.service.walletBalance(UserSession.userId).enqueue(ReplicaAccountDetailCallback(walletBalance))
        ApiClient.service.incomeRecords(UserSession.userId).enqueue(IncomeRecordsCallback(toast, incomeLoading, incomeRecords))
        ApiClient.service.withdrawalRecords(UserSession.userId)
            .enqueue(WithdrawalRecordsCallback(toast, withdrawalLoading, withdrawalRecords))
    }
    // Default values are shown until the first balance arrives.
    val wallet = walletBalance.value ?: WalletBalanceResponse()
    WalletPage {
        item { TeamSubPageHeader("账户明细", onBack) }
        item {
            WalletCard {
                Text("金币余额", color = TeamMuted, fontSize = 14.sp)
                Text("${wallet.goldBalance}", color = TeamOrange, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                BalanceLine("现金余额", "¥${wallet.cashBalance}")
                BalanceLine("累计提现", "¥${wallet.totalWithdraw}")
            }
        }
        item { ReplicaAccountTabsItem(tab)(this) }
        if (tab.intValue == 0) {
            val list = incomeRecords.value
            when {
                // Each list has its own loading flag, so switching tabs shows whatever state that
                // list is in.
                incomeLoading.value -> item { CoinDetailsLoadingItem(this) }
                list.isEmpty() -> item { CoinDetailsEmptyItem(this) }
                else -> items(list.size, contentType = IncomeContentTypeLookup(IncomeRecordsNoContentType, list)) {
                    ReplicaIncomeRecordContent(list)(this, it)
                }
            }
        } else {
            val list = withdrawalRecords.value
            when {
                withdrawalLoading.value -> item { CashDetailsLoadingItem(this) }
                list.isEmpty() -> item { CashDetailsEmptyItem(this) }
                else -> items(list.size, key = ItemKeyLookup({ (it as WithdrawalRecordItem).id }, list), contentType = WithdrawalContentTypeLookup(IncomeRecordsNoContentType, list)) {
                    ReplicaWithdrawalRecordContent(list)(this, it)
                }
            }
        }
    }
}

/**
 * A standalone list of withdrawals with its own single request and its own loading text.
 */
@Composable
internal fun WithdrawalRecordsPage(toast: (String) -> Unit, onBack: () -> Unit) {
    val records = remember { mutableStateOf(emptyList<WithdrawalRecordItem>()) }
    val loading = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        ApiClient.service.withdrawalRecords(UserSession.userId).enqueue(WithdrawalRecordsCallback(toast, loading, records))
    }
    WalletPage {
        item { TeamSubPageHeader("提现记录", onBack) }
        val list = records.value
        when {
            loading.value -> item { EmptyState("提现记录加载中...") }
            list.isEmpty() -> item { EmptyState("暂无提现记录") }
            else -> items(list.size, key = ItemKeyAt({ it.id }, list), contentType = ContentTypeAt(DefaultContentType, list)) {
                with(WithdrawalRecordItemContent(list)) { Content(it) }
            }
        }
    }
}

@Composable
fun IncomeRecordRow(item: IncomeRecordItem) {
    // Only the exact value "out" counts as outgoing; any other direction is shown as incoming.
    val out = item.direction == "out"
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color.White).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // Falls back to the scene when the description is blank.
            Text(item.description.ifBlank { item.scene }, color = TeamText, fontSize = 15.sp)
            Text(item.createTime, color = TeamMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
        // For amount "5", direction "out" and assetType "cash" this reads "-5元" in text color. Any
        // assetType other than "cash" gets the coin unit, and incoming rows are orange with a plus
        // sign.
        Text(
            "${if (out) "-" else "+"}${item.amount}${if (item.assetType == "cash") "元" else "金币"}",
            color = if (out) TeamText else TeamOrange, fontSize = 16.sp, fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun WithdrawalRecordRow(record: WithdrawalRecordItem) {
    // Every nullable field falls back to empty text, so a sparse record still renders.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color.White).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("¥${record.amount.orEmpty()}", color = TeamText, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(record.statusText.orEmpty(), color = TeamOrange, fontSize = 14.sp)
        }
        Text("支付宝 ${record.accountMask.orEmpty()}", color = TeamMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
        // The audit remark and failure message each get a line only when not blank. The filter
        // removes nulls, so the !! cannot throw.
        listOf(record.auditRemark, record.failureMessage).filterNot { it.isNullOrBlank() }.forEach {
            Text(it!!, color = Color(0xFFD35400), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
        Text(record.createTime.orEmpty(), color = TeamMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}
