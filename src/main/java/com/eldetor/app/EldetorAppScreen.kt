/*
 * Holds the app's top-level state and layout: a five-page pager with its bottom bar, one
 * full-screen overlay chosen by replicaPage, and the social redpacket room drawn over both. The
 * wallet lives here and is passed down to the pages. loadWallet fetches it, while
 * updateGoldBalance and replaceWallet bump walletRequestVersion so that a fetch started before a
 * local change cannot overwrite that change. An incoming cash-assist code is copied into
 * sharedCashAssistCode before the campaign overlay opens.
 */
package com.eldetor.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.FeedAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.UserSession
import com.eldetor.app.data.WalletBalanceResponse
import kotlinx.coroutines.launch

/**
 * The main shell: five tabs in a pager with a bottom bar, and the overlay page chosen by
 * [ReplicaPage] above them (null = no overlay), closed by Back.
 */
@Composable
fun EldetorAppScreen(
    initialPage: Int = 0,
    cashAssistCode: String? = null,
    onCashAssistCodeConsumed: () -> Unit = {},
    onMessage: (String) -> Unit,
    feedAdManager: FeedAdManager = remember { FeedAdManager() },
    onRewardVideo: (onReward: () -> Unit, onFail: (String) -> Unit) -> Unit,
    onSceneRewardVideo: (scene: String, onReward: () -> Unit, onFail: (String) -> Unit) -> Unit =
        { _, onReward, onFail -> onRewardVideo(onReward, onFail) },
) {
    // The page count of 5 must match the tabs list below and the branches of the pager's when,
    // where page 4 falls to else.
    val pagerState = rememberPagerState(initialPage) { 5 }
    val pagerScope = rememberCoroutineScope()
    // Only one overlay exists at a time. Opening another replaces it instead of stacking, so team
    // sub-pages set their parent page back explicitly.
    val replicaPage = remember { mutableStateOf<ReplicaPage?>(null) }
    // The campaign overlay reads this with orEmpty, so a null code reaches it as an empty string.
    val sharedCashAssistCode = remember { mutableStateOf<String?>(null) }
    // Back clears this only when no overlay is open; ReplicaMoneyPage receives it along with the
    // pager.
    val moneyGameplayCenterVisible = remember { mutableStateOf(false) }
    val wallet = remember { mutableStateOf<WalletBalanceResponse?>(null) }
    // Every local wallet change bumps this. For example, a load starts at version 3, a reward
    // moves it to 4, and the answer carrying 3 is dropped.
    val walletRequestVersion = remember { mutableIntStateOf(0) }
    // TeamWalletScreen sets this just before switching to TeamLedger, which reads it.
    val teamLedgerType = remember { mutableStateOf("") }
    // Set when the campaign sends the user to the mall; MallProductPage receives the flag and a
    // handler that sets it back to false.
    val cashAssistMallVisitPending = remember { mutableStateOf(false) }
    // While true, the room is drawn over everything and the tab column is hidden from semantics.
    val socialRedpacketVisible = remember { mutableStateOf(false) }
    // Tab order is the pager's page order: index i here selects page i.
    val tabs = remember {
        listOf(
            TabItem("推荐", BottomNavIconKind.Recommend),
            TabItem("商城", BottomNavIconKind.Mall),
            TabItem("活动", BottomNavIconKind.Activity),
            TabItem("赚钱", BottomNavIconKind.Earn),
            TabItem("我的", BottomNavIconKind.Mine)
        )
    }

    // A cash-assist code from the clipboard dialog, an intent or prefs opens its campaign page.
    LaunchedEffect(cashAssistCode) {
        // A null code does nothing. Because the effect is keyed on the code, the same value again
        // does not reopen the page, and onCashAssistCodeConsumed runs only after both states are
        // set.
        if (cashAssistCode != null) {
            sharedCashAssistCode.value = cashAssistCode
            replicaPage.value = ReplicaPage.CashAssist
            onCashAssistCodeConsumed()
        }
    }
    // Runs once, when the screen enters composition.
    LaunchedEffect(Unit) { loadWallet(walletRequestVersion, wallet) }
    // Enabled only when there is something to close, so otherwise Back reaches the system. The
    // overlay closes before the gameplay center does.
    BackHandler(enabled = replicaPage.value != null || moneyGameplayCenterVisible.value) {
        if (replicaPage.value != null) replicaPage.value = null else moneyGameplayCenterVisible.value = false
    }

    Box(Modifier.fillMaxSize().background(Color(0xFFF6F6F6))) {
        // Tabs under an overlay page are hidden from semantics, as they are from sight.
        Column(Modifier.fillMaxSize().then(if (replicaPage.value != null || socialRedpacketVisible.value) Modifier.clearAndSetSemantics {} else Modifier)) {
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                when (page) {
                    // Until the wallet loads, pages show a gold balance of 0.
                    0 -> RecommendHomeC(wallet.value?.goldBalance ?: 0L, { updateGoldBalance(walletRequestVersion, wallet, it) }, onMessage, onSceneRewardVideo, SetReplicaPageAccountDetail(replicaPage), OpenMineIslandTab(replicaPage), OpenRedpacketMineTab(replicaPage), OpenTreasureBoxTab(replicaPage), OpenRedpacketTab(replicaPage), { w -> PangleFeedAdSlot(feedAdManager, w.dp, 180.dp, "recommend_feed", 0, false) })
                    // remember keeps one handler instance across recompositions; the last argument
                    // tells the mall whether an overlay covers it.
                    1 -> MallProductPage(onMessage, cashAssistMallVisitPending.value, remember { SetCashAssistMallVisitPendingFalse(cashAssistMallVisitPending) }, OpenRedpacketTab(replicaPage), replicaPage.value != null)
                    2 -> ActivityCenterScreen(onLottery = SetReplicaPageLottery(replicaPage), onCashAssist = OpenCashAssistFromPager(sharedCashAssistCode, replicaPage), toast = onMessage)
                    // The trailing lambda opens the social redpacket room.
                    3 -> ReplicaMoneyPage(wallet.value, UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onSceneRewardVideo, replicaPage, sharedCashAssistCode, moneyGameplayCenterVisible, pagerScope, pagerState) { socialRedpacketVisible.value = true }
                    else -> ProfileScreen(wallet.value ?: WalletBalanceResponse(), onMessage, replicaPage)
                }
            }
            // selectedIndex follows currentPage, so swipes also move the highlight; a tap scrolls
            // through animatePagerToPage in pagerScope.
            ReplicaBottomBar(tabs, pagerState.currentPage) { index ->
                pagerScope.launch { animatePagerToPage(pagerState, index) }
            }
        }
        // Drawn after the tab column in the same Box, so the overlay sits on top of it.
        replicaPage.value?.let { page ->
            val onBack = { replicaPage.value = null }
            Box(Modifier.fillMaxSize().background(Color.White).clickable(enabled = false) {}) {
                when (page) {
                // onEarn closes the overlay before scrolling. The scroll runs in the screen-level
                // pagerScope, so it continues after this page leaves composition.
                ReplicaPage.RedpacketMine -> RedpacketMineScreen(onBack = onBack, onEarn = { replicaPage.value = null; pagerScope.launch(block = AnimateScrollToEarnPage(pagerState)) }, onReward = { updateGoldBalance(walletRequestVersion, wallet, it) }, feedAd = { BoxWithConstraints { FeedAdSlotContent(feedAdManager)(this) } })
                ReplicaPage.MineIsland -> MineIslandPage(onBack, onMessage, { updateGoldBalance(walletRequestVersion, wallet, it) }, onSceneRewardVideo)
                ReplicaPage.Lottery -> LotteryEventPage(onBack, onMessage) { updateGoldBalance(walletRequestVersion, wallet, it) }
                ReplicaPage.Redpacket -> RedpacketGroupScreen(onBack, feedAdManager, onSceneRewardVideo, { updateGoldBalance(walletRequestVersion, wallet, it) }, onMessage)
                // A withdrawal replaces the whole wallet through ReplaceWalletHandler, which also
                // invalidates any loads in flight.
                ReplicaPage.Withdraw -> WithdrawScreen(wallet.value ?: WalletBalanceResponse(), ReplaceWalletHandler(walletRequestVersion, wallet), onMessage, onBack)
                ReplicaPage.AccountDetail -> ReplicaAccountDetailPage(wallet, onMessage, onBack)
                ReplicaPage.WithdrawalRecords -> WithdrawalRecordsPage(onMessage, onBack)
                // Choosing a ledger stores its type before switching pages, so TeamLedgerPage
                // reads it on first composition.
                ReplicaPage.TeamIncome -> TeamWalletScreen(onBack, { replicaPage.value = ReplicaPage.TeamWithdraw }, { replicaPage.value = ReplicaPage.Invite }) { teamLedgerType.value = it; replicaPage.value = ReplicaPage.TeamLedger }
                // Back from the team sub-pages returns to the parent team page instead of closing
                // the overlay.
                ReplicaPage.TeamWithdraw -> TeamWithdrawScreen(onMessage, { replicaPage.value = ReplicaPage.TeamIncome }) { replicaPage.value = ReplicaPage.TeamWithdrawalRecords }
                ReplicaPage.TeamLedger -> TeamLedgerPage(teamLedgerType.value, onMessage) { replicaPage.value = ReplicaPage.TeamIncome }
                ReplicaPage.TeamWithdrawalRecords -> TeamWithdrawalRecordsPage(onMessage) { replicaPage.value = ReplicaPage.TeamWithdraw }
                ReplicaPage.TreasureBox -> ReplicaRewardTaskPage("神秘宝箱", "完整观看视频即可开启宝箱", "看视频开宝箱", "treasure_box", wallet.value?.goldBalance ?: 0L, UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onSceneRewardVideo, onBack)
                ReplicaPage.DailyRedpacket -> ReplicaDailyRedpacketPage(wallet.value?.goldBalance ?: 0L, UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onSceneRewardVideo, onBack)
                ReplicaPage.WatchVideo -> ReplicaRewardTaskPage("看视频赚金币", "完整观看后获得金币奖励", "看视频领金币", "watch_video", wallet.value?.goldBalance ?: 0L, UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onSceneRewardVideo, onBack)
                ReplicaPage.Quiz -> ReplicaQuizPage(UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onBack)
                ReplicaPage.Appointment -> ReplicaAppointmentPage(onMessage, onBack)
                ReplicaPage.Meal -> ReplicaMealSubsidyPage(UpdateGoldBalanceHandler(walletRequestVersion, wallet), onMessage, onSceneRewardVideo, onBack)
                ReplicaPage.Invite -> ReplicaInvitePage(onBack, { replicaPage.value = ReplicaPage.Withdraw }, SetReplicaPageTeamIncome(replicaPage), onMessage)
                ReplicaPage.CashAssist -> {
                    // For the mall exit, the pending flag is set before the overlay closes and the
                    // pager scrolls, so MallProductPage already sees it when shown.
                    CashAssistCampaignScreen(sharedCashAssistCode.value.orEmpty(), onBack, { onBack(); pagerScope.launch(block = AnimateScrollToEarnPage(pagerState)) }, { cashAssistMallVisitPending.value = true; onBack(); pagerScope.launch(block = AnimateScrollToMallPage(pagerState)) }, onSceneRewardVideo, onMessage)
                    // A claim pays cash into the wallet, so the shell takes the server's wallet once the page closes.
                    DisposableEffect(Unit) { onDispose { loadWallet(walletRequestVersion, wallet) } }
                }
                ReplicaPage.Settings -> ReplicaSettingsPage(onBack, onMessage)
                ReplicaPage.Feedback -> ReplicaFeedbackPage(onBack, onMessage)
                ReplicaPage.About -> ReplicaAboutPage(onBack, onMessage)
                ReplicaPage.MallOrders -> ReplicaMallOrdersPage(onBack, onMessage)
                }
            }
        }
        // Drawn last, above both the pager and any overlay. It closes by clearing its own flag,
        // and the BackHandler above does not close it.
        if (socialRedpacketVisible.value) SocialRedpacketRoomScreen({ socialRedpacketVisible.value = false }, { updateGoldBalance(walletRequestVersion, wallet, it) }, onMessage, onSceneRewardVideo)
    }
}

/** Loads the shared wallet; an answer is dropped when a newer change was made meanwhile. */
internal fun loadWallet(walletRequestVersion: MutableIntState, wallet: MutableState<WalletBalanceResponse?>) {
    // The version is captured when the request starts, not when the answer arrives.
    val version = walletRequestVersion.intValue
    // With a null toast and an empty fallback, a failed load shows nothing and leaves the wallet
    // as it was.
    ApiClient.service.walletBalance(UserSession.userId).enqueue(dataCallback<WalletBalanceResponse>(null, "") {
        // A load whose captured version no longer matches is ignored, so it cannot undo a reward
        // or withdrawal made meanwhile.
        if (version == walletRequestVersion.intValue) wallet.value = it
    })
}

/** A new gold balance from a reward; wallet loads already in flight are ignored. */
fun updateGoldBalance(
    walletRequestVersion: MutableIntState,
    wallet: MutableState<WalletBalanceResponse?>,
    goldBalance: Long
) {
    // The bump comes first so any earlier load is ignored. copy keeps the other fields, starting
    // from an empty WalletBalanceResponse when none has loaded yet.
    walletRequestVersion.intValue++
    wallet.value = (wallet.value ?: WalletBalanceResponse()).copy(goldBalance = goldBalance)
}

/** A whole new wallet; wallet loads already in flight are ignored. */
fun replaceWallet(
    walletRequestVersion: MutableIntState,
    wallet: MutableState<WalletBalanceResponse?>,
    newWallet: WalletBalanceResponse
) {
    // Same versioning rule as updateGoldBalance, but the whole wallet is replaced.
    walletRequestVersion.intValue++
    wallet.value = newWallet
}

@Composable
private fun PlainPageLabel(text: String) {
    // Fills whatever space it gets and centres a single line of text.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = Color(0xFF333333), fontSize = 18.sp)
    }
}

/** One cell per tab; the selected one is drawn in the accent colour. */
@Composable
internal fun ReplicaBottomBar(tabs: List<TabItem>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().background(Color.White).padding(vertical = 6.dp)) {
        tabs.forEachIndexed { index, tab ->
            val color = if (index == selectedIndex) Color(0xFFFF5A36) else Color(0xFF666666)
            // weight(1f) splits the row evenly among the tabs, and the whole cell is the tap
            // target.
            Column(
                Modifier.weight(1f).clickable { onSelect(index) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This when assigns a value and has no else branch, so a new icon kind will not
                // compile until it gets an icon here.
                val icon = when (tab.kind) {
                    BottomNavIconKind.Recommend -> Icons.Filled.Home
                    BottomNavIconKind.Mall -> Icons.Filled.ShoppingCart
                    BottomNavIconKind.Activity -> Icons.Filled.Celebration
                    BottomNavIconKind.Earn -> Icons.Filled.MonetizationOn
                    BottomNavIconKind.Mine -> Icons.Filled.Person
                }
                // contentDescription is null because the label text below names the tab.
                Icon(icon, contentDescription = null, tint = color)
                Text(tab.title, color = color, fontSize = 12.sp)
            }
        }
    }
}
