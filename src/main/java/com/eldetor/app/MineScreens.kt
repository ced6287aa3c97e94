/*
 * Builds the Mine tab and the subpages it opens (settings, feedback, about, invite and mall
 * orders) as Compose screens, together with the shared rows, cards and dialogs they draw. Each
 * page keeps its UI state in remembered MutableState values and hands those states to item
 * builders, which read and write them. Navigation goes through the caller-owned replicaPage state:
 * setting it switches the shell's overlay page. Network data arrives through ApiClient.service
 * calls whose enqueueApi callbacks write into those states. Dialogs are driven by nullable state:
 * they show while the value is non-null, and dismissing one sets it back to null.
 */
package com.eldetor.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.AppContentPageResponse
import com.eldetor.app.data.AppVersionCheckResponse
import com.eldetor.app.data.FeedbackItem
import com.eldetor.app.data.InviteRewardRuleItem
import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.UserSession
import com.eldetor.app.data.WalletBalanceResponse
import com.eldetor.app.invite.InviteShareFormatter
import com.eldetor.app.update.AppUpdateLauncher

/**
 * Highlight colour for the profile hero background, level names, action labels and badge text.
 */
private val Accent = Color(0xFFFF5A36)
private val Ink = Color(0xFF222222)
private val Grey = Color(0xFF888888)
/**
 * Shared card chain: full width, an 8dp rounded clip, then a white fill; the clip comes first so
 * the fill is rounded. Padding placed after .then(Card) lands inside the white area, and padding
 * placed before it becomes an outer margin, as in MallOrderEntryCard.
 */
private val Card = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color.White)

/** The Mine tab: the profile header and asset/menu items, then the replica rows. */
@Composable
internal fun ProfileScreen(wallet: WalletBalanceResponse, toast: (String) -> Unit, replicaPage: MutableState<ReplicaPage?>) {
    // The hard cast makes an Activity context a precondition of this screen; any other context
    // throws ClassCastException, unlike the settings page's as? cast.
    val context = LocalContext.current
    val activity = context as Activity
    // Session values are copied into local state only on first composition, because remember has
    // no key. Later changes show here only when something writes these states, and all six are
    // passed to PhoneLoginPanel.
    val currentUserId = remember { mutableStateOf(UserSession.userId) }
    val currentDisplayUid = remember { mutableStateOf(UserSession.displayUid) }
    val currentNickname = remember { mutableStateOf(UserSession.nickname) }
    val currentAvatarId = remember { mutableStateOf(UserSession.avatarId) }
    val currentLoginType = remember { mutableStateOf(UserSession.loginType) }
    val currentMaskedPhone = remember { mutableStateOf(UserSession.maskedPhone) }
    val inviteSummary = remember { mutableStateOf<InviteSummaryResponse?>(null) }
    // Starts from a default MemberLevelResponse rather than null, so consumers always get a value
    // to draw before the request returns.
    val memberLevel = remember { mutableStateOf(MemberLevelResponse()) }
    val showSettings = remember { mutableStateOf(false) }
    val contentLoading = remember { mutableStateOf(false) }
    val contentPage = remember { mutableStateOf<AppContentPageResponse?>(null) }
    val smsFallback = remember { mutableStateOf(false) }
    val showPhoneLogin = remember { mutableStateOf(false) }
    val phoneInput = remember { mutableStateOf("") }
    val smsCodeInput = remember { mutableStateOf("") }
    val smsSending = remember { mutableStateOf(false) }
    val loginPending = remember { mutableStateOf(false) }
    // Keyed on currentUserId, so both requests run on first composition and again whenever that
    // state changes. The requests read UserSession.userId rather than the local state, and the
    // empty error lambdas keep the previous values on failure.
    LaunchedEffect(currentUserId.value) {
        ApiClient.service.inviteSummary(UserSession.userId).enqueueApi("", { inviteSummary.value = it.data }) {}
        // Only a non-null data body replaces memberLevel; a null body keeps the default or the
        // last loaded level.
        ApiClient.service.memberLevels(UserSession.userId).enqueueApi("", { b -> b.data?.let { memberLevel.value = it } }) {}
    }
    // The header gear raises showSettings; the settings page is the shell's overlay.
    LaunchedEffect(showSettings.value) {
        // The flag is cleared before navigating so the next gear tap changes the effect key again;
        // left true, a second tap would not restart the effect. SetReplicaPageSettings returns a
        // function, which is invoked at once.
        if (showSettings.value) { showSettings.value = false; SetReplicaPageSettings(replicaPage)() }
    }
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The item builder returns a lambda that is invoked with the LazyItemScope receiver.
            item { ProfileHeroItem(currentNickname, currentAvatarId, currentDisplayUid, inviteSummary, context, toast, showSettings)(this) }
            item {
                // Navigation is passed as lambdas that write replicaPage; only the withdraw target
                // is set inline rather than through a helper.
                ProfileContentItem(
                    wallet, SetReplicaPageAccountDetail(replicaPage), { replicaPage.value = ReplicaPage.Withdraw },
                    SetReplicaPageWithdrawalRecords(replicaPage), OpenInviteTab(replicaPage), toast, memberLevel, inviteSummary,
                    contentLoading, contentPage, showSettings, smsFallback, showPhoneLogin, context, activity
                )
            }
            // Each Mine row builder is given its navigation or toast callback and then invoked in
            // the item scope.
            item { ReplicaMinePageMallOrdersItem(SetReplicaPageMallOrders(replicaPage)).invoke(this) }
            item { ReplicaMinePageOnlineSupportItem(toast).invoke(this) }
            item { ReplicaMinePageFeedbackItem(SetReplicaPageFeedback(replicaPage)).invoke(this) }
            item { ReplicaMinePageAboutItem(SetReplicaPageAbout(replicaPage)).invoke(this) }
            item { Spacer(Modifier.padding(12.dp)) }
        }
        // Declared after the LazyColumn inside the Box, so the dialog sits above the list;
        // dismissing it clears contentPage.
        contentPage.value?.let { ContentPageDialog(it) { contentPage.value = null } }
        // Bottom-aligned and declared last in the Box, so the login panel overlays the list for as
        // long as showPhoneLogin is true.
        if (showPhoneLogin.value) Box(Modifier.align(Alignment.BottomCenter)) {
            PhoneLoginPanel(
                activity, toast, phoneInput, smsCodeInput, smsSending, loginPending, smsFallback, showPhoneLogin,
                currentUserId, currentDisplayUid, currentNickname, currentAvatarId, currentLoginType, currentMaskedPhone
            )
        }
    }
}

/** Settings: account, general and service rows, logout and account cancellation. */
@Composable
internal fun ReplicaSettingsPage(onBack: () -> Unit, toast: (String) -> Unit) {
    val context = LocalContext.current
    // A safe cast, so activity may be null here; the notification item and the account actions
    // receive it as nullable.
    val activity = context as? Activity
    val contentLoading = remember { mutableStateOf(false) }
    val contentPage = remember { mutableStateOf<AppContentPageResponse?>(null) }
    val versionLoading = remember { mutableStateOf(false) }
    val versionInfo = remember { mutableStateOf<AppVersionCheckResponse?>(null) }
    // The cache size is measured once at first composition; the cache item gets the state and can
    // replace the figure.
    val cacheBytes = remember { mutableStateOf(appCacheSize(context)) }
    // A private preferences file. The notification switch reads its saved value and defaults to
    // true when the key is absent.
    val preferences = remember { context.getSharedPreferences("eldetor_settings", Context.MODE_PRIVATE) }
    val notificationsEnabled = remember { mutableStateOf(preferences.getBoolean("notifications_enabled", true)) }
    val showLogoutConfirm = remember { mutableStateOf(false) }
    // The cancellation dialog is hidden at 0. At 1 it shows the first warning; any other non-zero
    // value shows the final confirmation text.
    val cancelConfirmStage = remember { mutableIntStateOf(0) }
    val accountLoading = remember { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF6F6F6))) {
        item { ReplicaPageHeader("设置", onBack) }
        item { AccountSectionTitle(this) }
        item { with(ReplicaSettingsAvatarItem(toast)) { content() } }
        item { with(ReplicaSettingsPageAccountItem(toast)) { Content() } }
        item { GeneralSectionTitle(this) }
        item { with(ReplicaSettingsNotificationItem(notificationsEnabled, preferences, context, activity)) { content() } }
        item { with(ReplicaSettingsCacheItem(cacheBytes, context, toast)) { content() } }
        item { with(ReplicaSettingsVersionItem(toast, versionLoading, versionInfo)) { content() } }
        item { ServiceAgreementsSectionTitle(this) }
        item { with(ReplicaSettingsAgreementItem(toast, contentLoading, contentPage)) { content() } }
        item { with(PrivacyPolicyItem(toast, contentLoading, contentPage)) { invoke() } }
        item { with(AboutUsItem(toast, contentLoading, contentPage)) { invoke() } }
        item { with(LogoutItem(accountLoading, showLogoutConfirm)) { invoke() } }
        item { with(ReplicaSettingsPageCancelItem(accountLoading, cancelConfirmStage)) { Content() } }
    }
    // Outside taps, back presses and the cancel button all run the same dismiss action.
    if (showLogoutConfirm.value) AlertDialog(
        onDismissRequest = DismissLogoutConfirmAction(showLogoutConfirm),
        confirmButton = { TextButton(LeaveAccountAction(showLogoutConfirm, context, activity)) { LogoutConfirmLabel(this) } },
        dismissButton = { TextButton(DismissLogoutConfirmAction(showLogoutConfirm)) { LogoutCancelLabel(this) } },
        title = { LogoutDialogTitle() },
        text = { LogoutDialogText() },
    )
    // The confirm button is disabled while accountLoading is true, so taps made during a pending
    // account request do nothing.
    if (cancelConfirmStage.intValue != 0) AlertDialog(
        onDismissRequest = ResetCancelStageAction(cancelConfirmStage),
        confirmButton = {
            TextButton(CancelAccountAction(cancelConfirmStage, accountLoading, toast, context, activity), enabled = !accountLoading.value) {
                with(CancelAccountButtonLabel(cancelConfirmStage, accountLoading)) { invoke() }
            }
        },
        dismissButton = { TextButton(ResetCancelStageAction(cancelConfirmStage)) { Text("取消") } },
        title = { Text(if (cancelConfirmStage.intValue == 1) "注销账号" else "最后确认", fontWeight = FontWeight.Black) },
        text = {
            Text(
                if (cancelConfirmStage.intValue == 1) "注销后账号的金币、现金余额和邀请关系将被清除，且无法恢复。"
                else "确认永久注销当前账号？此操作无法撤销。"
            )
        },
    )
    contentPage.value?.let { ContentPageDialog(it) { contentPage.value = null } }
    // The update dialog appears when versionInfo holds a check result. The confirm button, the
    // later button and outside taps all set it back to null.
    versionInfo.value?.let { info ->
        AlertDialog(
            onDismissRequest = { versionInfo.value = null },
            confirmButton = {
                TextButton({
                    // open returns false when no update address could be launched; the toast
                    // appears in that case, and the dialog closes either way.
                    if (!AppUpdateLauncher.open(context, info)) toast("暂时无法打开更新地址，请稍后重试")
                    versionInfo.value = null
                }) { Text("立即更新") }
            },
            dismissButton = { TextButton({ versionInfo.value = null }) { Text("稍后再说") } },
            title = { Text("发现新版本 ${info.latestVersion.orEmpty()}") },
            text = { Text(info.releaseNote.orEmpty()) },
        )
    }
}

/**
 * Category choices for the feedback form; the first entry is the initial selection.
 */
private val FEEDBACK_CATEGORIES = listOf("功能异常", "奖励提现", "账号问题", "内容建议", "其他")

/** Feedback: the form and the user's own records. */
@Composable
internal fun ReplicaFeedbackPage(onBack: () -> Unit, toast: (String) -> Unit) {
    val selectedCategory = remember { mutableStateOf(FEEDBACK_CATEGORIES.first()) }
    val content = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val loadingRecords = remember { mutableStateOf(false) }
    val records = remember { mutableStateOf<List<FeedbackItem>>(emptyList()) }
    // Records are loaded once per entry into the page, because the key is Unit.
    LaunchedEffect(Unit) { loadFeedbackRecords(loadingRecords, records) }
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF6F6F6))) {
        item { ReplicaFeedbackHeaderItem(onBack)(this) }
        item { with(FeedbackFormItem(toast, FEEDBACK_CATEGORIES, selectedCategory, content, contact, loading, loadingRecords, records)) { Content() } }
        item { with(FeedbackRecordsHeader(loadingRecords, records)) { Content() } }
        // An empty list yields a single placeholder item built from loadingRecords. Otherwise each
        // record becomes an item keyed by FeedbackItemKeySelector, and Compose throws if two
        // records produce the same key.
        if (records.value.isEmpty()) item(content = emptyFeedbackTextItem(loadingRecords))
        else items(records.value, key = FeedbackItemKeySelector) { FeedbackRecordCard(it) }
    }
}

/** About: the about_us content and the agreement links. */
@Composable
internal fun ReplicaAboutPage(onBack: () -> Unit, toast: (String) -> Unit) {
    val page = remember { mutableStateOf<AppContentPageResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    val dialogPage = remember { mutableStateOf<AppContentPageResponse?>(null) }
    // Fetches the about_us page once per entry.
    LaunchedEffect(Unit) { loadAboutPageContent(toast, loading, dialogPage, page, "about_us", false) }
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF6F6F6))) {
        item { ReplicaAboutHeader(onBack)(this) }
        // The body item draws page together with loading.
        item { ReplicaAboutPageContentItem(page, loading) }
        item { ReplicaAboutPageLinksItem(toast, loading, dialogPage, page) }
    }
    // dialogPage is kept apart from page: page feeds the body item, and dialogPage only feeds this
    // dialog, which clears it on dismiss.
    dialogPage.value?.let { ContentPageDialog(it, ReplicaAboutPageDismissClick(dialogPage)) }
}

/** Invite: summary, statistics, upgrade progress and rules; refreshed on entry and on resume. */
@Composable
internal fun ReplicaInvitePage(onBack: () -> Unit, onWithdraw: () -> Unit, onIncome: () -> Unit, toast: (String) -> Unit) {
    // A safe cast. Without a ComponentActivity no resume observer is registered, and only the
    // entry refresh runs.
    val activity = LocalContext.current as? ComponentActivity
    val summary = remember { mutableStateOf<InviteSummaryResponse?>(null) }
    val memberLevel = remember { mutableStateOf<MemberLevelResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    val loadError = remember { mutableStateOf("") }
    // These counters and the loading and error states are passed to every refresh call site
    // (entry, resume, header, error item and statistics card), so all of them work on one shared
    // set.
    val lastRefreshAt = remember { mutableLongStateOf(0L) }
    val requestVersion = remember { mutableIntStateOf(0) }
    val showSharePanel = remember { mutableStateOf(false) }
    val showInviteList = remember { mutableStateOf(false) }
    // Falls back to an empty summary, so the cards can compose before the first response arrives.
    val data = summary.value ?: InviteSummaryResponse()
    LaunchedEffect(Unit) { refreshInviteSummary(lastRefreshAt, requestVersion, loading, loadError, memberLevel, toast, summary) }
    // Keyed on activity, so the observer moves if the activity instance changes. The result of
    // InviteLifecycleDisposer is what DisposableEffect runs when the page leaves composition.
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) refreshInviteSummary(lastRefreshAt, requestVersion, loading, loadError, memberLevel, toast, summary)
        }
        // A LifecycleRegistry replays events up to its current state for a new observer, so adding
        // it while resumed delivers ON_RESUME at once. Together with the LaunchedEffect above,
        // that starts two refreshes on entry.
        activity?.lifecycle?.addObserver(observer)
        InviteLifecycleDisposer(activity, observer)
    }
    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.fillMaxSize().background(Color(0xFFFF6A3D)).padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { InviteHeaderRow(onBack, toast, loading, lastRefreshAt, requestVersion, loadError, memberLevel, summary) }
            // The error item is added only while loadError holds non-blank text.
            if (loadError.value.isNotBlank()) item { InviteErrorItem(loadError, lastRefreshAt, requestVersion, loading, memberLevel, toast, summary) }
            item { InviteHeroItem(data, toast, showSharePanel) }
            item { InviteUserBadgeItem(data) }
            // The statistics builder gets navigation callbacks, the shared refresh state and the
            // showInviteList flag, and is then invoked in the item scope.
            item {
                InviteStatisticItem(
                    data, onWithdraw, onIncome, toast, memberLevel, summary, lastRefreshAt, requestVersion, loading, loadError, showInviteList
                )(this)
            }
            item { InviteUpgradeItem(data, memberLevel, summary)(this) }
            item { InviteRuleItem(data)(this) }
            item { Spacer(Modifier.padding(8.dp)) }
        }
        // Both panels are declared after the list, so they cover it. Each close callback clears
        // its own flag.
        if (showSharePanel.value) InviteSharePanel(data, toast) { showSharePanel.value = false }
        if (showInviteList.value) InviteListPanel(data) { showInviteList.value = false }
    }
}

/** Mall orders live in the Douyin app; the button opens it (or its web page). */
@Composable
internal fun ReplicaMallOrdersPage(onBack: () -> Unit, toast: (String) -> Unit) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(Color(0xFFF6F6F6))) {
        ReplicaPageHeader("商城订单", onBack)
        // The padding before Card is an outer margin, and the padding after it insets the text
        // inside the white area.
        Column(Modifier.padding(16.dp).then(Card).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("商城订单由抖音商城提供，下单、物流与售后请在抖音中查看。", color = Ink, fontSize = 14.sp)
            Button({
                // any stops at the first URL that launches: the custom scheme is tried first, then
                // the https page. startActivity throws when no app handles the intent, and
                // runCatching turns that into a failure so the next URL is tried.
                val opened = listOf("snssdk1128://", "https://www.douyin.com/").any { url ->
                    runCatching {
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is
                        // not an Activity.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }.isSuccess
                }
                // Reached only when both URLs fail to launch.
                if (!opened) toast("未能打开抖音，请稍后重试")
            }, Modifier.fillMaxWidth()) { OpenDouyinOrdersLabel(this) }
        }
    }
}

// ---- Pieces ----

@Composable
internal fun ContentPageDialog(page: AppContentPageResponse, onDismiss: () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = { TextButton(onDismiss) { Text("我知道了") } },
    title = { Text(page.title, fontWeight = FontWeight.Black) },
    text = { Text(page.content, Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) },
)

/**
 * Clickable only when onClick is given. The trailing slot wins when present; otherwise a chevron
 * is drawn only for clickable rows, and a row with neither ends after the value. Subtitle and
 * value are skipped when null or blank.
 */
@Composable
internal fun SettingsPageRow(
    title: String,
    subtitle: String? = null,
    value: String? = null,
    onClick: (() -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // The click modifier sits before the padding, so the whole padded row responds and ripples.
    Row(
        Modifier.fillMaxWidth().background(Color.White).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = Ink, fontSize = 15.sp)
            if (!subtitle.isNullOrBlank()) Text(subtitle, color = Grey, fontSize = 12.sp)
        }
        if (!value.isNullOrBlank()) Text(value, color = Grey, fontSize = 13.sp)
        if (trailingContent != null) trailingContent() else if (onClick != null) Text(" ›", color = Grey, fontSize = 18.sp)
    }
}

@Composable
internal fun ReplicaPageHeader(title: String, onBack: () -> Unit) {
    Box(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 8.dp, vertical = 10.dp)) {
        // The icon is clipped to a circle before clickable, so the ripple stays round; the 4dp
        // inner padding shrinks the glyph inside the 32dp target.
        Icon(Icons.Outlined.ArrowBack, "返回", Modifier.size(32.dp).clip(CircleShape).clickable(onClick = onBack).padding(4.dp))
        // Centred on the whole Box rather than the space after the icon, so the title stays in the
        // middle no matter how wide the back button is.
        Text(title, Modifier.align(Alignment.Center), color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Adds a side margin and rounded corners around a SettingsPageRow. The default empty subtitle is
 * hidden, because the row skips blank subtitles.
 */
@Composable
internal fun ReplicaMineRow(title: String, subtitle: String = "", onClick: () -> Unit) =
    Box(Modifier.padding(horizontal = 14.dp).clip(RoundedCornerShape(8.dp))) { SettingsPageRow(title, subtitle, onClick = onClick) }

@Composable
internal fun MallOrderEntryCard(onClick: () -> Unit) {
    // clickable follows Card, so the ripple is clipped to the rounded shape; the leading padding
    // is an outer margin.
    Row(Modifier.padding(horizontal = 14.dp).then(Card).clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("商城订单", color = Ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("查看抖音商城的下单与物流", color = Grey, fontSize = 12.sp)
        }
        Text("查看 ›", color = Accent, fontSize = 13.sp)
    }
}

@Composable
internal fun AboutLinkRow(title: String, onClick: () -> Unit) = SettingsPageRow(title, onClick = onClick)

@Composable
internal fun ProfileHero(nickname: String, avatarId: Int, displayUid: String, inviteCode: String, onCopyInvite: () -> Unit, onSettings: () -> Unit) {
    Row(Modifier.fillMaxWidth().background(Accent).padding(horizontal = 16.dp, vertical = 24.dp), verticalAlignment = Alignment.CenterVertically) {
        // avatarId is mapped to a drawable through systemAvatarResource.
        Image(painterResource(systemAvatarResource(avatarId)), "头像", Modifier.size(60.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(nickname, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("UID $displayUid", color = Color.White, fontSize = 12.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("邀请码 $inviteCode", color = Color.White, fontSize = 12.sp)
                // Only the small pill runs onCopyInvite; the rest of the hero is not clickable.
                Text("复制", Modifier.padding(start = 8.dp).clip(RoundedCornerShape(10.dp)).background(Color(0x33FFFFFF))
                    .clickable(onClick = onCopyInvite).padding(horizontal = 8.dp, vertical = 2.dp), color = Color.White, fontSize = 12.sp)
            }
        }
        Icon(Icons.Outlined.Settings, "设置", Modifier.size(32.dp).clip(CircleShape).clickable(onClick = onSettings).padding(4.dp), tint = Color.White)
    }
}

/**
 * Each Figure takes an equal share of its row through weight(1f). The value is drawn above the
 * label, so an empty label with a value such as an action name turns it into a text button.
 */
@Composable
private fun RowScope.Figure(label: String, value: String, onClick: (() -> Unit)? = null) {
    Column(Modifier.weight(1f).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Grey, fontSize = 12.sp)
    }
}

@Composable
internal fun ProfileAssetCard(
    gold: String, cash: String, totalWithdraw: String, memberLevel: MemberLevelResponse,
    onIncome: () -> Unit, onWithdraw: () -> Unit, onWithdrawRecords: () -> Unit, onVipLevel: () -> Unit, onVipRemind: () -> Unit,
) {
    // Padding follows Card, so the 14dp inset sits inside the white card.
    Column(Card.padding(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(memberLevel.currentLevelName, Modifier.clickable(onClick = onVipLevel), color = Accent, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Text("邀请好友升级 ›", Modifier.clickable(onClick = onVipRemind), color = Grey, fontSize = 12.sp)
        }
        // Three equal columns: gold, cash and total withdrawn.
        Row { Figure("金币", gold); Figure("现金(元)", cash); Figure("累计提现(元)", totalWithdraw) }
        // Action row built from Figures with empty labels; each one runs its own callback.
        Row { Figure("", "收益明细", onIncome); Figure("", "去提现", onWithdraw); Figure("", "提现记录", onWithdrawRecords) }
    }
}

@Composable
internal fun ProfileInviteCard(summary: InviteSummaryResponse, onGoInvite: () -> Unit) {
    Row(Card.clickable(onClick = onGoInvite).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("邀请好友赚收益", color = Ink, fontWeight = FontWeight.Bold)
            // The invited total is directCount plus indirectCount; for example, 3 direct and 5
            // indirect shows 8.
            Text("已邀请 ${summary.directCount + summary.indirectCount} 人 · 累计收益 ${summary.totalIncome} 元", color = Grey, fontSize = 12.sp)
        }
        Text("去邀请", color = Accent, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun ProfileMenuGroup(items: List<ProfileMenuSpec>) {
    Column(Card) {
        // One clickable row per spec, in list order; an empty list leaves an empty white card.
        items.forEach { item ->
            Row(Modifier.fillMaxWidth().clickable(onClick = item.onClick).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(32.dp).clip(CircleShape).background(Color(0xFFFFEDE8)), contentAlignment = Alignment.Center) {
                    Text(item.iconText, color = Accent, fontSize = 13.sp)
                }
                Column(Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(item.title, color = Ink, fontSize = 15.sp)
                    Text(item.subtitle, color = Grey, fontSize = 12.sp)
                }
                Text("›", color = Grey, fontSize = 18.sp)
            }
        }
    }
}

@Composable
internal fun InviteHero(onInvite: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("邀请好友 一起赚钱", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Text("好友提现，你也有收益", color = Color.White, fontSize = 13.sp)
        Button(onInvite, Modifier.padding(top = 12.dp)) { Text("立即邀请") }
    }
}

@Composable
internal fun InviteUserBadge(data: InviteSummaryResponse) {
    Row(Card.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(data.nickname.ifBlank { "流光用户" }, color = Ink, fontWeight = FontWeight.Bold)
        Text(data.memberLevelName, Modifier.padding(start = 8.dp).weight(1f), color = Accent, fontSize = 12.sp)
        Text("邀请码 ${data.inviteCode.ifBlank { "--" }}", color = Grey, fontSize = 12.sp)
    }
}

@Composable
internal fun InviteStatisticCard(
    data: InviteSummaryResponse, memberLevel: MemberLevelResponse?, isDataLoaded: Boolean,
    onWithdraw: () -> Unit, onViewIncome: () -> Unit, onRefresh: () -> Unit,
) {
    // Until isDataLoaded is true, every figure shows "--" instead of its value, so defaults are
    // never shown as real numbers.
    fun shown(value: Any) = if (isDataLoaded) value.toString() else "--"
    Column(Card.padding(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("我的邀请收益", color = Ink, fontWeight = FontWeight.Bold)
        Row { Figure("今日收益", shown(data.todayIncome)); Figure("昨日收益", shown(data.yesterdayIncome)); Figure("累计收益", shown(data.totalIncome)) }
        Row { Figure("直推好友", shown(data.directCount)); Figure("间推好友", shown(data.indirectCount)); Figure("已提现", shown(data.totalWithdraw)) }
        // The split ratios line is shown only once memberLevel is non-null.
        if (memberLevel != null) Text("直推分成 ${memberLevel.directRatio}% · 间推分成 ${memberLevel.indirectRatio}%", color = Grey, fontSize = 12.sp)
        // The third action calls onRefresh.
        Row { Figure("", "去提现", onWithdraw); Figure("", "收益明细", onViewIncome); Figure("", "好友列表", onRefresh) }
    }
}

@Composable
internal fun InviteUpgradeProgressCard(data: InviteSummaryResponse, memberLevel: MemberLevelResponse?, isDataLoaded: Boolean) {
    Column(Card.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("升级进度", color = Ink, fontWeight = FontWeight.Bold)
        // Checked in order: missing data first, then the top-level case where nextUpgradeCash is
        // null, then progress. For example, 30 withdrawn against a next threshold of 50 shows
        // 30/50.
        when {
            !isDataLoaded || memberLevel == null -> Text("正在读取等级信息...", color = Grey, fontSize = 13.sp)
            memberLevel.nextUpgradeCash == null -> Text("当前 ${memberLevel.currentLevelName}，已是最高等级", color = Grey, fontSize = 13.sp)
            else -> {
                Text("当前 ${memberLevel.currentLevelName}", color = Accent, fontSize = 13.sp)
                Text("成功提现 ${memberLevel.successfulWithdrawCash}/${memberLevel.nextUpgradeCash} 元", color = Grey, fontSize = 13.sp)
                // A null invite requirement is shown as 0; for example, 2 valid invites shows 2/0.
                Text("有效邀请 ${memberLevel.validInviteCount}/${memberLevel.nextRequiredInvites ?: 0} 人", color = Grey, fontSize = 13.sp)
            }
        }
    }
}

@Composable
internal fun InviteRuleCard(rules: List<InviteRewardRuleItem>) {
    Column(Card.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("邀请规则", color = Ink, fontWeight = FontWeight.Bold)
        // An empty list shows the placeholder, and the loop below then draws nothing.
        if (rules.isEmpty()) Text("暂无规则", color = Grey, fontSize = 13.sp)
        rules.forEach { rule ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(rule.title, color = Ink, fontSize = 14.sp)
                    // A blank subtitle is skipped, so the rule title stands alone.
                    if (rule.subtitle.isNotBlank()) Text(rule.subtitle, color = Grey, fontSize = 12.sp)
                }
                Text(rule.reward, color = Accent, fontSize = 13.sp)
            }
        }
    }
}

/** The share panel: the invite text with copy and system-share actions. */
@Composable
private fun InviteSharePanel(data: InviteSummaryResponse, toast: (String) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    // The share text is rebuilt from the summary on every composition and used both for the
    // clipboard and for the share intent.
    val text = InviteShareFormatter.format(data.inviteText, data.inviteCode, data.inviteUrl)
    // The dimmed full-screen layer closes the panel on any tap outside the card.
    Box(Modifier.fillMaxSize().background(Color(0x88000000)).clickable(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
        // The card's own click handler takes taps on the card, so they do not reach the closing
        // layer behind it.
        Column(Card.clickable(onClick = InviteSharePanelClickBlocker).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("分享邀请", color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(text, color = Color(0xFF555555), fontSize = 13.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button({
                    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("invite_text", text))
                    toast("邀请文案已复制")
                }, Modifier.weight(1f)) { Text("复制文案") }
                Button({
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    // The chooser is started with NEW_TASK; if starting it throws, the toast asks
                    // the user to copy the text instead.
                    runCatching { context.startActivity(Intent.createChooser(send, "分享邀请").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        .onFailure { toast("暂时无法分享，请复制文案") }
                }, Modifier.weight(1f)) { Text("分享给好友") }
            }
            TextButton(onClose, Modifier.align(Alignment.CenterHorizontally)) { Text("关闭") }
        }
    }
}

/** The invited friends, direct then indirect. */
@Composable
private fun InviteListPanel(data: InviteSummaryResponse, onClose: () -> Unit) {
    // Tapping the scrim outside the card closes the list.
    Box(Modifier.fillMaxSize().background(Color(0x88000000)).clickable(onClick = onClose), contentAlignment = Alignment.Center) {
        // The card's height is capped at 480dp and its content scrolls, so long friend lists stay
        // within the dialog.
        Column(Modifier.padding(24.dp).then(Card).clickable(onClick = InviteListPanelClickBlocker).padding(18.dp).heightIn(max = 480.dp)
            .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("我的好友", color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // Direct users are listed before indirect ones, each group under a heading with its
            // count, and an empty group shows a placeholder.
            listOf("直推好友" to data.directUsers, "间推好友" to data.indirectUsers).forEach { (label, users) ->
                Text("$label（${users.size}）", color = Accent, fontSize = 14.sp)
                if (users.isEmpty()) Text("暂无", color = Grey, fontSize = 12.sp)
                // Each user is one line: nickname, relation and registration time.
                users.forEach { Text("${it.nickname} · ${it.relation} · ${it.registerTime}", color = Ink, fontSize = 13.sp) }
            }
            TextButton(onClose, Modifier.align(Alignment.CenterHorizontally)) { Text("关闭") }
        }
    }
}

@Composable
internal fun FeedbackRecordCard(item: FeedbackItem) {
    // Side and vertical padding come before Card to space the records apart; the inner padding
    // insets the text.
    Column(Modifier.padding(horizontal = 16.dp, vertical = 6.dp).then(Card).padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row {
            Text(item.category, Modifier.weight(1f), color = Ink, fontWeight = FontWeight.Bold)
            Text(item.statusText, color = Accent, fontSize = 12.sp)
        }
        Text(item.content, color = Color(0xFF555555), fontSize = 13.sp)
        // The reply line appears only when the reply text is not blank.
        if (item.reply.isNotBlank()) Text("回复：${item.reply}", color = Color(0xFF2E7D32), fontSize = 13.sp)
        Text(item.createTime, color = Grey, fontSize = 11.sp)
    }
}

// The feedback form's field label and placeholder slots.
internal fun feedbackContentLabel(): @Composable () -> Unit = { Text("问题描述") }
internal fun feedbackContentPlaceholder(): @Composable () -> Unit = { Text("请描述遇到的问题，最多1000字") }
internal fun feedbackContactLabel(): @Composable () -> Unit = { Text("联系方式（选填）") }
internal fun feedbackContactPlaceholder(): @Composable () -> Unit = { Text("手机号或微信号，便于我们联系你") }
