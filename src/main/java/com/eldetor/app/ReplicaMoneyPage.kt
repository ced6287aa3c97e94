/*
 * Builds the Earn tab and the full-screen gameplay centre, and holds the loaders, claim retry and
 * claim callbacks they share. ReplicaMoneyPage keeps one remembered state per server status and
 * per busy flag. One LaunchedEffect fills those states through async callbacks. Each recomposition
 * folds them into a MoneyRetentionState plus one MoneyRetentionActions. The same actions drive
 * both the feature list and MoneyGameplayCenter, and moneyGameplayCenterVisible picks which one
 * shows. Every reward action follows one order: set a busy flag, play a video for a scene, and
 * only on its success call enqueueRewardClaim, whose final answer goes to a callback that reloads
 * status.
 */
package com.eldetor.app

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.ads.RewardClaimRetryPolicy
import com.eldetor.app.data.ActivityChestClaimRequest
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CardFlipStatusResponse
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CompleteCardFlipRequest
import com.eldetor.app.data.DailyMissionClaimRequest
import com.eldetor.app.data.DailyMissionStatusResponse
import com.eldetor.app.data.LotteryStatusResponse
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.SignStatusResponse
import com.eldetor.app.data.TaskRewardRequest
import com.eldetor.app.data.TaskRewardResponse
import com.eldetor.app.data.UserSession
import com.eldetor.app.data.WalletBalanceResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The Earn tab: sign-in, today's tasks, chests, daily bonus, the features and the gameplay centre. */
@Composable
internal fun ReplicaMoneyPage(
    wallet: WalletBalanceResponse?,
    onGoldChanged: (Long) -> Unit,
    toast: (String) -> Unit,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    replicaPage: MutableState<ReplicaPage?>,
    sharedCashAssistCode: MutableState<String?>,
    moneyGameplayCenterVisible: MutableState<Boolean>,
    pagerScope: CoroutineScope,
    pagerState: PagerState,
    onSocialRedpacket: () -> Unit,
) {
    // A missing wallet counts as 0 gold, and RewardGoldHandler measures each reward gain against
    // this value.
    val gold = wallet?.goldBalance ?: 0L
    val signStatus = remember { mutableStateOf<SignStatusResponse?>(null) }
    val loadingSignStatus = remember { mutableStateOf(false) }
    val signing = remember { mutableStateOf(false) }
    val signBonusLoading = remember { mutableStateOf(false) }
    val dailyMissionStatus = remember { mutableStateOf<DailyMissionStatusResponse?>(null) }
    val cardFlipStatus = remember { mutableStateOf<CardFlipStatusResponse?>(null) }
    // The scene whose video or claim is in progress; card-flip taps are ignored while it is
    // non-null.
    val rewardingScene = remember { mutableStateOf<String?>(null) }
    val tripleLoading = remember { mutableStateOf(false) }
    val adChallengeClaiming = remember { mutableStateOf(false) }
    // Target of the chest being claimed, or null. A non-null value blocks taps on every chest, not
    // just this one.
    val claimingChest = remember { mutableStateOf<Int?>(null) }
    val tripleStatus = remember { mutableStateOf<TaskRewardResponse?>(null) }
    val dailyRedpacketStatus = remember { mutableStateOf<TaskRewardResponse?>(null) }
    val lotteryStatus = remember { mutableStateOf<LotteryStatusResponse?>(null) }
    val cashAssist = remember { mutableStateOf<CashAssistCampaignResponse?>(null) }
    val selectedCategory = remember { mutableIntStateOf(0) }
    val memberLevel = remember { mutableStateOf(MemberLevelResponse()) }
    val memberLevelDialogVisible = remember { mutableStateOf(false) }
    // Gold gained by the last reward; non-null shows the reward dialog at the bottom of the page.
    val receivedRewardGold = remember { mutableStateOf<Long?>(null) }
    // Built fresh on each recomposition with the current gold. For example, with gold 500, a new
    // balance of 620 shows 120 in the dialog.
    val rewardGold = RewardGoldHandler(gold, receivedRewardGold, onGoldChanged)

    // Loaded on entry and again after each successful sign-in.
    val loadSignAndMissions = {
        loadSignStatus(loadingSignStatus, onGoldChanged, toast, signStatus)
        loadDailyMissionStatus(onGoldChanged, toast, dailyMissionStatus)
    }
    // Keyed on Unit, so it runs once while the page stays composed. The last three loads pass no
    // toast and an empty message, unlike the loaders above.
    LaunchedEffect(Unit) {
        loadSignAndMissions()
        loadCardFlipStatus(cardFlipStatus, toast)
        loadTaskStatus("triple_quick", tripleStatus)
        loadTaskStatus("daily_redpacket", dailyRedpacketStatus)
        ApiClient.service.lotteryStatus().enqueue(dataCallback<LotteryStatusResponse>(null, "") { lotteryStatus.value = it })
        ApiClient.service.cashAssistCurrent().enqueue(dataCallback<CashAssistCampaignResponse>(null, "") { cashAssist.value = it })
        ApiClient.service.memberLevels(UserSession.userId).enqueue(dataCallback<MemberLevelResponse>(null, "") { memberLevel.value = it })
    }

    val sign = signStatus.value
    // Before the first answer, an empty response supplies defaults so the state below can always
    // be built.
    val mission = dailyMissionStatus.value ?: DailyMissionStatusResponse()
    val lottery = lotteryStatus.value
    val flip = cardFlipStatus.value
    // Rebuilt on every recomposition from the latest state values; nothing in it is remembered.
    val state = MoneyRetentionState(
        gold = gold,
        activity = mission.activity.score,
        activityChests = mission.activity.chests.map {
            // A chest shows as claiming when its target equals the one in claimingChest.
            ActivityChestUiState(it.target, it.rewardGold, it.reached, it.claimed, it.canClaim, claimingChest.value == it.target)
        },
        signedToday = sign?.signedToday == true,
        signing = signing.value,
        signDay = sign?.currentDayNo ?: 1,
        signStreak = sign?.streakDays ?: 0,
        nextSignRewardGold = sign?.nextRewardGold ?: 0L,
        signVideoClaimed = sign?.videoRewardClaimed == true,
        adChallengeEnabled = mission.adChallenge.enabled,
        adChallengeCurrent = mission.adChallenge.current,
        adChallengeTarget = mission.adChallenge.target,
        adChallengeRewardGold = mission.adChallenge.rewardGold,
        adChallengeCompleted = mission.adChallenge.completed,
        adChallengeClaimed = mission.adChallenge.claimed,
        adChallengeCanClaim = mission.adChallenge.canClaim,
        adChallengeClaiming = adChallengeClaiming.value,
        dailyBonus = mission.dailyBonus,
        lotteryReady = lottery?.enabled == true,
        lotteryTicketCount = lottery?.user?.ticketCount ?: 0,
        lotteryDrawLabel = lottery?.round?.roundName.orEmpty(),
        lotteryServerTime = lottery?.serverTime.orEmpty(),
        lotteryStartTime = lottery?.round?.startTime.orEmpty(),
        lotteryDrawTime = lottery?.round?.drawTime.orEmpty(),
        lotteryHeadline = lottery?.round?.roundName.orEmpty(),
        lotteryMessage = lottery?.message.orEmpty(),
        tripleCount = tripleStatus.value?.todayCount ?: 0,
        tripleLimit = tripleStatus.value?.dailyLimit ?: 0,
        tripleMilestoneReady = tripleStatus.value?.boosterUnlocked == true,
        tripleMilestoneClaimed = tripleStatus.value?.boosterClaimed == true,
        redpacketCount = dailyRedpacketStatus.value?.todayCount ?: 0,
        redpacketLimit = dailyRedpacketStatus.value?.dailyLimit?.takeIf { it > 0 } ?: 30,
        cardFlipCount = flip?.todayCount ?: 0,
        cardFlipLimit = flip?.dailyLimit ?: 6,
        rewardingScene = rewardingScene.value,
        cashAssistVisible = cashAssist.value?.enabled == true,
        cashAssistJoined = cashAssist.value?.joined == true,
        cashAssistPendingCapsules = cashAssist.value?.pendingCapsuleCount ?: 0,
    )
    // Each handler reads the state and values captured in this composition, so a tap uses what was
    // on screen.
    val actions = MoneyRetentionActions(
        onSign = TaskSignClick(signing, { onGoldChanged(it); loadSignAndMissions() }, toast),
        onActivityChest = { target ->
            val chest = state.activityChests.firstOrNull { it.target == target }
            when {
                // Unknown targets and a claim already in flight both drop the tap silently.
                chest == null || claimingChest.value != null -> Unit
                chest.claimed -> toast("宝箱已开启")
                // Shows the required score against the current one, for example 60 needed while 45
                // is reached.
                !chest.reached -> toast("活跃度达到${target}才能开启，当前${state.activity}")
                else -> {
                    // Set before the request so a second tap hits the guard above; the done lambda
                    // clears it on both success and failure.
                    claimingChest.value = target
                    ApiClient.service.claimActivityChest(ActivityChestClaimRequest(UserSession.userId, target))
                        .enqueue(MissionClaimCallback("宝箱开启失败", onGoldChanged, toast, dailyMissionStatus) { claimingChest.value = null })
                }
            }
        },
        onSignVideo = {
            when {
                // A null sign status counts as not signed. Smart casting then makes sign non-null
                // in the next branch.
                sign?.signedToday != true -> toast("请先完成今日签到")
                sign.videoRewardClaimed -> toast("今日已领取视频加倍")
                signBonusLoading.value -> Unit
                else -> {
                    // Set before the video plays. The failure lambda clears it, and the claim
                    // callback receives it.
                    setSignBonusLoading(signBonusLoading, true)
                    val scene = "daily_sign_video_bonus"
                    // The bonus claim is sent only from the video's success lambda, after retries
                    // through enqueueRewardClaim.
                    showRewardVideoForScene(scene, {
                        enqueueRewardClaim(
                            { ApiClient.service.signVideoBonus(UserSession.userId, rewardRequest(scene)) },
                            ClaimSignVideoBonusCallback(onGoldChanged, toast, signBonusLoading, signStatus, dailyMissionStatus, loadingSignStatus)
                        )
                    }, { setSignBonusLoading(signBonusLoading, false); toast(it) })
                }
            }
        },
        onBrowseMall = CloseAndScrollToMallPage(pagerScope, moneyGameplayCenterVisible, pagerState),
        onDailyAdChallenge = {
            when {
                // Taps are ignored while the challenge claim is in flight.
                adChallengeClaiming.value -> Unit
                state.adChallengeClaimed -> toast("今日挑战奖励已领取")
                // Remaining ads is target minus current, never below 1. For example, target 5 and
                // current 3 gives 2, and current at or above the target gives 1.
                !state.adChallengeCanClaim -> toast("再看${(state.adChallengeTarget - state.adChallengeCurrent).coerceAtLeast(1)}个广告即可领取")
                else -> {
                    // The done lambda of MissionClaimCallback resets this flag whatever the
                    // outcome.
                    adChallengeClaiming.value = true
                    ApiClient.service.claimDailyAdChallenge(DailyMissionClaimRequest(UserSession.userId))
                        .enqueue(MissionClaimCallback("挑战奖励领取失败", onGoldChanged, toast, dailyMissionStatus) { adChallengeClaiming.value = false })
                }
            }
        },
        onLottery = OpenLotteryTab(replicaPage),
        onTripleQuick = {
            val scene = "triple_quick"
            if (!tripleLoading.value) {
                // Guards against a second video. The failure lambda clears it, or the claim
                // callback receives it.
                tripleLoading.value = true
                showRewardVideoForScene(scene, {
                    enqueueRewardClaim({ ApiClient.service.taskReward(rewardRequest(scene)) },
                        ReplicaRewardTaskPageClaimCallback({ balance ->
                            rewardGold(balance)
                            loadTaskStatus(scene, tripleStatus)
                            loadDailyMissionStatus(onGoldChanged, toast, dailyMissionStatus)
                        }, toast, tripleLoading))
                }, { tripleLoading.value = false; toast(it) })
            }
        },
        onRedpacketRoom = OpenRedpacketMineTab(replicaPage),
        onSocialRedpacket = onSocialRedpacket,
        onDailyRedpacket = { replicaPage.value = ReplicaPage.DailyRedpacket },
        onCardFlip = {
            val scene = "card_flip"
            val index = flip?.nextCardIndex
            when {
                // Taps before flip status loads, or while another rewarded scene runs, are
                // ignored.
                flip == null || rewardingScene.value != null -> Unit
                // A missing next card index is treated the same as the daily limit being reached.
                flip.todayCount >= flip.dailyLimit || index == null -> toast("今日翻卡次数已用完")
                else -> {
                    // Cleared by the video's failure lambda, or handed to ClaimFlipCardCallback.
                    setRewardingScene(rewardingScene, scene)
                    showRewardVideoForScene(scene, {
                        enqueueRewardClaim(
                            {
                                // The index is fixed at tap time. Each retry rebuilds the request,
                                // so the claim token is looked up again for every send.
                                ApiClient.service.completeCardFlip(
                                    CompleteCardFlipRequest(UserSession.userId, index, RewardAdManager.claimTokenForScene(scene), true)
                                )
                            },
                            ClaimFlipCardCallback(onGoldChanged, toast, rewardingScene, cardFlipStatus, dailyMissionStatus, index)
                        )
                    }, { setRewardingScene(rewardingScene, null); toast(it) })
                }
            }
        },
        onMineIsland = OpenMineIslandTab(replicaPage),
        onQuiz = OpenQuizTab(replicaPage),
        onInvite = OpenInviteTab(replicaPage),
        onCashAssist = OpenCashAssistFromPager(sharedCashAssistCode, replicaPage),
        onTreasureBox = OpenTreasureBoxTab(replicaPage),
        onAppointment = OpenAppointmentTab(replicaPage),
        onMeal = OpenMealTab(replicaPage),
        onWatchVideo = OpenWatchVideoTab(replicaPage),
        onActivityCenter = CloseAndScrollToActivityPage(pagerScope, moneyGameplayCenterVisible, pagerState),
        onMore = { MoneyGameplayCenterVisibilityHandler(moneyGameplayCenterVisible)(true) },
    )

    // The gameplay centre replaces the whole list; its back action sets the visibility to false
    // again.
    if (moneyGameplayCenterVisible.value) {
        MoneyGameplayCenter(state, actions, selectedCategory) { MoneyGameplayCenterVisibilityHandler(moneyGameplayCenterVisible)(false) }
    } else {
        // Thirteen features in this order; changing the order moves icons between rows.
        val features = listOf(
            MoneyFeature("三连快赚", "三", null, actions.onTripleQuick),
            MoneyFeature("天天红包", "红", null, actions.onDailyRedpacket),
            MoneyFeature("翻卡赢金币", "翻", null, actions.onCardFlip),
            MoneyFeature("神秘宝箱", "箱", null, actions.onTreasureBox),
            MoneyFeature("看视频", "视", null, actions.onWatchVideo),
            MoneyFeature("答题", "答", null, actions.onQuiz),
            MoneyFeature("明日预约", "约", null, actions.onAppointment),
            MoneyFeature("午晚饭补", "饭", null, actions.onMeal),
            MoneyFeature("抽奖", "抽", null, actions.onLottery),
            MoneyFeature("矿岛", "矿", null, actions.onMineIsland),
            MoneyFeature("邀请", "邀", null, actions.onInvite),
            MoneyFeature("现金助力", "助", null, actions.onCashAssist),
            MoneyFeature("红包群", "群", null, actions.onRedpacketRoom),
        )
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item(content = MoneyRetentionHeaderItem(state))
            item(content = NewUserThreeDayItem(state))
            item(content = MoneyActivityHeroItem(state, actions))
            item(content = MoneyDailyTasksItem(actions, state))
            item(content = DailyBonusItem(state, actions))
            item(content = ActivityCenterShortcutItem(state, actions))
            // chunked(4) gives rows of 4, 4, 4 and 1. The last row gets three transparent blanks
            // so every row holds four equal slots.
            features.chunked(4).forEach { row ->
                item {
                    Row(Modifier.padding(horizontal = 12.dp)) {
                        row.forEach { QuickEarnItem(it.label, it.mark, Color(0xFFFFF0E2), RetentionOrange, it.onClick) }
                        repeat(4 - row.size) { QuickEarnItem("", "", Color.Transparent, Color.Transparent, ReplicaMoneyPageEmptyClick) }
                    }
                }
            }
            item {
                Column(Modifier.padding(horizontal = 12.dp)) {
                    // The counter comes from state, so it shows the default 0/6 before flip status
                    // arrives.
                    Text("翻卡 ${state.cardFlipCount}/${state.cardFlipLimit}", Modifier.padding(bottom = 6.dp), color = RetentionText,
                        fontWeight = FontWeight.Bold)
                    CardFlipCards(flip?.cards.orEmpty())
                }
            }
            // A missing wallet is replaced with an empty response so the VIP item can always be
            // drawn.
            item { Column(Modifier.padding(horizontal = 12.dp)) { with(MoneyCenterVipIncomeItem(wallet ?: WalletBalanceResponse(), memberLevel, memberLevelDialogVisible)) { Content() } } }
            item {
                Column(Modifier.padding(horizontal = 12.dp)) {
                    with(MoneyCenterActionsItem(SetReplicaPageAccountDetail(replicaPage), SetReplicaPageWithdrawalRecords(replicaPage))) { Content() }
                }
            }
            item(content = TreasureBoxTaskItem(actions.onTreasureBox))
            item(content = ThirdPartyTaskItem(toast))
        }
    }
    // Drawn after the list or the gameplay centre, whichever is showing, so the dialog appears for
    // both.
    if (memberLevelDialogVisible.value) MemberLevelDialog(memberLevel.value) { memberLevelDialogVisible.value = false }
    // Shown while a gain is stored; it is dismissed through ClearRewardGold.
    receivedRewardGold.value?.let { RewardResultDialog(it, "开心收下", ClearRewardGold(receivedRewardGold)) }
}

/** 玩法中心: today's activity, the cards of the chosen category and the other tasks. */
@Composable
internal fun MoneyGameplayCenter(
    state: MoneyRetentionState,
    actions: MoneyRetentionActions,
    selectedCategory: MutableIntState,
    onBack: () -> Unit,
) {
    // The integer is the tab index of the selectors below: 0 is 看视频, 1 is 趣味玩法 and 2 is 邀请助力.
    val cards = listOf(
        GameplayCard("三连快赚", "连续看视频，金币实时到账", "${state.tripleCount}/${state.tripleLimit}", "去观看", "三", null, 0, actions.onTripleQuick),
        GameplayCard("天天红包", "每天30次开红包", "${state.redpacketCount}/${state.redpacketLimit}", "去领取", "红", null, 0, actions.onDailyRedpacket),
        GameplayCard("翻卡赢金币", "看视频点亮数字卡", "${state.cardFlipCount}/${state.cardFlipLimit}", "去翻卡", "翻", null, 0, actions.onCardFlip),
        GameplayCard("神秘宝箱", "看视频开宝箱", "", "开宝箱", "箱", null, 0, actions.onTreasureBox),
        GameplayCard("看视频赚金币", "完整观看得金币", "", "去观看", "视", null, 0, actions.onWatchVideo),
        GameplayCard("答题赚钱", "答对即得金币", "", "去答题", "答", null, 1, actions.onQuiz),
        GameplayCard("好运抽奖", "抽奖券 ${state.lotteryTicketCount} 张", "", "去抽奖", "抽", null, 1, actions.onLottery),
        GameplayCard("矿岛探宝", "挖矿赢奖励", "", "去看看", "矿", null, 1, actions.onMineIsland),
        GameplayCard("明日预约", "次日领取大额金币", "", "去预约", "约", null, 1, actions.onAppointment),
        GameplayCard("邀请好友", "邀请有效好友得奖励", "", "去邀请", "邀", null, 2, actions.onInvite),
        GameplayCard("现金助力", "好友助力领现金", "", "去助力", "助", null, 2, actions.onCashAssist),
        GameplayCard("红包扫雷", "进入红包群", "", "去看看", "群", null, 2, actions.onRedpacketRoom),
        GameplayCard("活动中心", "更多福利活动", "", "去看看", "活", null, 2, actions.onActivityCenter),
    )
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF6F6F6)), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // These item helpers return a LazyItemScope lambda, which is called here with the item's
        // scope.
        item { MoneyGameplayCenterHeaderItem(state, onBack)(this) }
        item { MoneyGameplayCenterCardItem(state, actions)(this) }
        item {
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The position in this list is the category number matched against
                // GameplayCard.category.
                listOf("看视频", "趣味玩法", "邀请助力").forEachIndexed { i, name ->
                    Text(name, Modifier.clickable(onClick = MoneyGameplayCenterSelectCategory(i, selectedCategory)),
                        color = if (selectedCategory.intValue == i) RetentionOrange else RetentionSubText,
                        fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        // Only the chosen tab's cards become items. Switching tabs changes selectedCategory, which
        // recomposes this list.
        cards.filter { it.category == selectedCategory.intValue }.forEach { card ->
            item {
                // The whole row and its button run the same click action.
                Row(
                    Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White)
                        .clickable(onClick = card.onClick).padding(14.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(card.title, color = RetentionText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(card.subtitle, color = RetentionSubText, fontSize = 12.sp)
                    }
                    Text(card.status, Modifier.padding(horizontal = 8.dp), color = RetentionSubText, fontSize = 12.sp)
                    RetentionActionButton(card.action, card.onClick)
                }
            }
        }
        item(content = MoneyGameplayOtherTasksItem(state, actions))
    }
}

/** The older self-contained card-flip panel. */
@Composable
internal fun CardFlipPanel(
    toast: (String) -> Unit,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    onGoldChanged: (Long) -> Unit,
) {
    val status = remember { mutableStateOf<CardFlipStatusResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    // One label per card, for indexes 0 to 5, built once.
    val labels = remember { (0..5).map(::digitUnit) }
    LaunchedEffect(Unit) { loadCardFlipStatus(status, toast) }
    Column(Modifier.padding(horizontal = 12.dp)) {
        CardFlipCards(status.value?.cards.orEmpty())
        RetentionActionButton(if (loading.value) "广告加载中" else "看视频翻卡", {
            val index = status.value?.nextCardIndex
            // Taps are ignored while a video or claim is running, or when no next card is left.
            if (!loading.value && index != null) {
                loading.value = true
                // The scene carries the card index, for example "card_flip_2". The same string
                // fetches the claim token, so the token matches the video that played.
                showRewardVideoForScene("card_flip_$index", {
                    enqueueRewardClaim(
                        {
                            ApiClient.service.completeCardFlip(
                                CompleteCardFlipRequest(UserSession.userId, index, RewardAdManager.claimTokenForScene("card_flip_$index"), true)
                            )
                        },
                        CardFlipClaimCallback(labels, onGoldChanged, toast, loading, status)
                    )
                }, { loading.value = false; toast(it) })
            }
        })
    }
}

/** The digit place of card [index]: cards run from the hundred-thousands (0) to the units (5). */
internal fun digitUnit(index: Int): String = listOf("十万位", "万位", "千位", "百位", "十位", "个位").getOrElse(index) { "第${index + 1}张" }

internal fun setSignStatus(s: MutableState<SignStatusResponse?>, v: SignStatusResponse?) { s.value = v }
internal fun setSignBonusLoading(s: MutableState<Boolean>, v: Boolean) { s.value = v }
internal fun setCardFlipStatus(s: MutableState<CardFlipStatusResponse?>, v: CardFlipStatusResponse?) { s.value = v }
internal fun setRewardingScene(s: MutableState<String?>, v: String?) { s.value = v }

/**
 * Stores the new mission status, then reports the balance it carries.
 */
internal fun loadDailyMissionStatus(
    onGoldChanged: (Long) -> Unit, toast: (String) -> Unit, dailyMissionStatus: MutableState<DailyMissionStatusResponse?>
) {
    ApiClient.service.dailyMissionStatus(UserSession.userId).enqueue(dataCallback(toast, "任务状态加载失败") {
        dailyMissionStatus.value = it
        onGoldChanged(it.goldBalance)
    })
}

internal fun loadSignStatus(
    loadingSignStatus: MutableState<Boolean>, onGoldChanged: (Long) -> Unit, toast: (String) -> Unit,
    signStatus: MutableState<SignStatusResponse?>
) {
    // Cleared in the completion lambda passed as the third argument to dataCallback.
    loadingSignStatus.value = true
    // Only the newest load is applied, so an answer from before a sign-in cannot undo it.
    val request = signStatusRequests.incrementAndGet()
    ApiClient.service.signStatus(UserSession.userId).enqueue(dataCallback(toast, "签到状态加载失败", { loadingSignStatus.value = false }) {
        // Only the latest request is applied. For example, if loads 1 and 2 are both in flight,
        // the answer to 1 sees a counter of 2 and is dropped.
        if (request == signStatusRequests.get()) {
            signStatus.value = it
            onGoldChanged(it.goldBalance)
        }
    })
}

/**
 * A single counter at file level, shared by every loadSignStatus call in the process.
 */
private val signStatusRequests = java.util.concurrent.atomic.AtomicInteger()

internal fun loadCardFlipStatus(status: MutableState<CardFlipStatusResponse?>, toast: (String) -> Unit) {
    ApiClient.service.cardFlipStatus(UserSession.userId).enqueue(dataCallback(toast, "翻卡状态加载失败") { status.value = it })
}

/**
 * No toast is passed, unlike the other loaders here.
 */
internal fun loadTaskStatus(scene: String, status: MutableState<TaskRewardResponse?>) {
    ApiClient.service.taskRewardStatus(UserSession.userId, scene).enqueue(dataCallback<TaskRewardResponse>(null, "") { status.value = it })
}

/** The claim body of a watched video of [scene], with the claim token of that video. */
internal fun rewardRequest(scene: String, mealSlot: String = "") =
    TaskRewardRequest(UserSession.userId, scene, RewardAdManager.claimTokenForScene(scene), true, mealSlot)

/**
 * Sends a reward claim; while the server is still confirming the video ("确认"/"稍后"), the claim is
 * sent again after [RewardClaimRetryPolicy.RETRY_DELAY_MILLIS], as the policy allows.
 */
internal fun <T> enqueueRewardClaim(send: () -> Call<ApiResponse<T>>, target: Callback<ApiResponse<T>>, retryCount: Int = 0) {
    // The wrapper callback sees every answer first and decides whether to retry or pass it on.
    send().enqueue(object : Callback<ApiResponse<T>> {
        override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
            val body = response.body()
            // A missing body has a null code, so it counts as not 200, and the policy then decides
            // with a null message. retryCount starts at 0 and grows by one per retry.
            if (body?.code != 200 && RewardClaimRetryPolicy.shouldRetry(body?.message, retryCount)) {
                // The retry is posted on the main looper after the delay. It calls send() again,
                // so each attempt is a new Call.
                Handler(Looper.getMainLooper()).postDelayed(
                    { enqueueRewardClaim(send, target, retryCount + 1) }, RewardClaimRetryPolicy.RETRY_DELAY_MILLIS
                )
            } else {
                // The final answer goes to the target, whether it succeeded or failed, along with
                // the last call.
                target.onResponse(call, response)
            }
        }

        // Network failures are never retried; they go straight to the target.
        override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) = target.onFailure(call, t)
    })
}

/** A reward's new balance: the gain is kept for the reward dialog, the balance goes to the shell. */
internal class RewardGoldHandler(
    private val gold: Long, private val received: MutableState<Long?>, private val onGoldChanged: (Long) -> Unit
) : (Long) -> Unit {
    override fun invoke(balance: Long) {
        // Only a rise is recorded. For example, gold 1000 and balance 1250 records 250. An equal
        // or lower balance leaves the dialog alone but is still reported.
        if (balance > gold) received.value = balance - gold
        onGoldChanged(balance)
    }
}

/** Daily-mission claims (ad challenge, chests): the answer is the new mission status. */
private class MissionClaimCallback(
    private val fallback: String,
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val dailyMissionStatus: MutableState<DailyMissionStatusResponse?>,
    private val done: () -> Unit,
) : Callback<ApiResponse<DailyMissionStatusResponse>> {
    override fun onResponse(call: Call<ApiResponse<DailyMissionStatusResponse>>, response: Response<ApiResponse<DailyMissionStatusResponse>>) {
        // Runs first, so the busy flag is released for every answer.
        done()
        val data = response.body()?.data
        // Success needs HTTP success, code 200 and non-null data all at once.
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            dailyMissionStatus.value = data
            onGoldChanged(data.goldBalance)
            // The server's message is preferred; a blank one falls back to the gained amount.
            toast(data.message.ifBlank { "领取成功，获得${data.rewardGold}金币" })
        } else {
            // A blank or missing server message falls back to the fixed text given at
            // construction.
            toast(response.body()?.message?.takeIf { it.isNotBlank() } ?: fallback)
        }
    }

    override fun onFailure(call: Call<ApiResponse<DailyMissionStatusResponse>>, t: Throwable) {
        done()
        // Shows the fallback text followed by the exception message, or 网络异常 when there is none.
        toast("$fallback：${t.message ?: "网络异常"}")
    }
}
