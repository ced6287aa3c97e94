/*
 * Compose pieces for the cash-assist campaign screen, most of them one AssistCard that reads
 * fields of a CashAssistCampaignResponse and passes taps straight to the callbacks it is given.
 * AssistCard and AssistButton set the shared look, AssistMuted and AssistRed supply the two accent
 * colours, and assistMoney formats every money figure. The cards keep no state of their own, with
 * two exceptions: the ledger panel remembers its status filter, and the join hero ties a
 * DisposableEffect to the sound controller. The last two functions build a mixing machine and a
 * sample campaign for previews.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistCapsuleHistoryItem
import com.eldetor.app.data.CashAssistContributionItem
import com.eldetor.app.data.CashAssistDrawOption
import com.eldetor.app.data.CashAssistFriendProgressItem
import com.eldetor.app.data.CashAssistFriendSummary
import com.eldetor.app.data.CashAssistOwner
import com.eldetor.app.data.CashAssistPendingCapsule
import com.eldetor.app.data.CashAssistRuleItem
import com.eldetor.app.data.CashAssistTaskItem
import java.util.Locale

/**
 * Grey for secondary lines such as hints, times and empty-list texts.
 */
internal val AssistMuted = Color(0xFF8C8C8C)
/**
 * Accent colour for buttons, progress bars and selected ledger chips.
 */
internal val AssistRed = Color(0xFFE94A14)

/**
 * Always two decimals with the CHINA locale, so 4.2 gives "4.20" and 5.0 gives "5.00"; every money
 * figure in these cards goes through this.
 */
internal fun Double.assistMoney(): String = String.format(Locale.CHINA, "%.2f", this)

/** A white rounded card with a bold title. */
@Composable
internal fun AssistCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The first padding is the outer margin (14 dp at the sides, 6 dp
    // top and bottom), the background is painted inside it, and the second padding keeps content
    // 14 dp from the white edge.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp)
            .background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A blank title drops the heading row; CashAssistUnavailable and
        // CashAssistProgressOverview rely on this by passing an empty string.
        if (title.isNotBlank()) Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        content()
    }
}

@Composable
internal fun AssistButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier.fillMaxWidth(), onClick: () -> Unit) {
    // A caller's modifier replaces the fillMaxWidth default instead of adding to it, which the
    // half-width buttons in CashAssistFriendsPanel rely on.
    Button(onClick, modifier, enabled = enabled, colors = ButtonDefaults.buttonColors(containerColor = AssistRed)) { Text(text) }
}

@Composable
internal fun CashAssistHeader(onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().background(AssistRed).padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // clickable comes before padding, so the 6 dp padding is part of the tap area.
        Text("‹ 返回", Modifier.clickable(onClick = onBack).padding(6.dp), color = Color.White)
        // weight(1f) gives the title all the width left after the back label.
        Text("好友助力抽现金", Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

/** The friend view's hero: whose campaign it is and how far it has got. */
@Composable
internal fun CashAssistHero(data: CashAssistCampaignResponse) {
    // A null owner or nickname leaves only the invitation suffix in the title.
    AssistCard("${data.owner?.nickname.orEmpty()}邀请你助力") {
        Text("现金目标 ¥${data.targetAmount.assistMoney()} · 已累计 ¥${data.currentAmount.assistMoney()}")
        // amountProgress is a percentage, so 84.0 becomes 0.84; values over 100 or below 0 are
        // clamped to the ends of the bar.
        LinearProgressIndicator(progress = { (data.amountProgress / 100).toFloat().coerceIn(0f, 1f) }, Modifier.fillMaxWidth(), color = AssistRed)
        // The expiry part is appended only when expireTime is not blank; otherwise the line is
        // just statusText.
        Text(data.statusText + if (data.expireTime.isNotBlank()) " · ${data.expireTime}截止" else "", color = AssistMuted, fontSize = 12.sp)
    }
}

/** The friend's two assists: a basic one and a verified-ad one that gives the owner a ball. */
@Composable
internal fun CashAssistFriendActions(data: CashAssistCampaignResponse, loading: Boolean, onBasic: () -> Unit, onVerifiedAd: () -> Unit) {
    AssistCard("为好友助力") {
        if (data.assistMessage.isNotBlank()) Text(data.assistMessage, color = AssistRed)
        // The button is off while a request is loading or once alreadyBasicAssisted is set, and
        // its label changes to match.
        AssistButton(if (data.alreadyBasicAssisted) "已基础助力" else "基础助力", !loading && !data.alreadyBasicAssisted, onClick = onBasic)
        // RewardAdManager supplies both the label and whether the "cash_assist" button may be
        // pressed; loading also disables it.
        AssistButton(RewardAdManager.actionButtonText("cash_assist", "看视频助力（送好友1颗助力球）"), !loading && RewardAdManager.isActionButtonEnabled("cash_assist"), onClick = onVerifiedAd)
    }
}

/** The join view's machine with the target balls and the join button. */
@Composable
internal fun CashAssistJoinHero(data: CashAssistCampaignResponse, actionLoading: Boolean, soundController: CashAssistSoundController, onJoin: () -> Unit) {
    // Keyed on soundController, so a new controller disposes the old effect and starts a fresh
    // one; the effect also ends when the hero leaves composition.
    DisposableEffect(soundController) { CashAssistMixingDisposable(soundController) }
    AssistCard("参与好友助力，抽取现金目标") {
        // The machine keeps mixing while the join request is loading. This view passes shared
        // callback objects for open, stage and reveal instead of handling them.
        CashAssistCapsuleMachine(
            Modifier.fillMaxWidth().aspectRatio(244f / 250f), forceMixing = actionLoading, poolKind = CashAssistCapsulePoolKind.Target,
            amountOptions = data.amountOptions, soundController = soundController, onOpen = CashAssistNoOpAction,
            onStageChanged = CashAssistRevealStageIgnorer, onRevealFinished = CashAssistRevealFinishedIgnorer,
        )
        // When the campaign is disabled, statusText is shown above the button, which is then off.
        if (!data.enabled) Text(data.statusText, color = AssistMuted)
        // Joining needs all three conditions: no load in progress, enabled and canJoin.
        AssistButton(if (actionLoading) "抽取中…" else "立即参与，抽取现金目标", !actionLoading && data.enabled && data.canJoin, onClick = onJoin)
    }
}

@Composable
internal fun CashAssistDrawOddsCard(drawOptions: List<CashAssistDrawOption>) {
    AssistCard("现金目标抽取概率") {
        // chancePercent is printed as given, with no rounding and no check that the values add up.
        drawOptions.forEach { Text("目标 ¥${it.targetAmount.assistMoney()} · 概率 ${it.chancePercent}%") }
    }
}

/** The two thresholds of the legacy mode: amount and effective friends (or net revenue). */
@Composable
internal fun CashAssistDualThresholds(data: CashAssistCampaignResponse) {
    // In amount-only mode nothing is drawn at all, not even an empty card.
    if (data.amountOnlyQualification) return
    AssistCard("达标条件") {
        Text("金额：¥${data.currentAmount.assistMoney()} / ¥${data.targetAmount.assistMoney()}")
        Text("有效好友：${data.effectiveUsers}/${data.requiredEffectiveUsers}（每人完成${data.effectiveUserRequiredAds}次有效广告）")
        Text("有效收益：¥${data.verifiedNetRevenue.assistMoney()} / ¥${data.requiredNetRevenue.assistMoney()}", color = AssistMuted)
    }
}

@Composable
internal fun CashAssistTransparentRules(rules: List<CashAssistRuleItem>, effectiveUserRequiredAds: Int, amountOnlyQualification: Boolean) {
    AssistCard("活动规则") {
        // The money suffix appears only for rules with a positive amount.
        rules.forEach { Text("· ${it.title}" + if (it.amount > 0) " ¥${it.amount.assistMoney()}" else "", fontSize = 13.sp) }
        // The footer follows the qualification mode: either the amount alone, or the amount plus
        // effectiveUserRequiredAds ads per friend.
        Text(
            if (amountOnlyQualification) "进度达到现金目标即可领取" else "进度达标且好友各完成${effectiveUserRequiredAds}次有效广告后可领取",
            color = AssistMuted, fontSize = 12.sp,
        )
    }
}

@Composable
internal fun CashAssistContributionList(contributions: List<CashAssistContributionItem>) {
    AssistCard("助力记录") {
        // An empty list shows this line, and the loop below then adds nothing.
        if (contributions.isEmpty()) Text("暂无助力记录", color = AssistMuted)
        contributions.forEach {
            Text("${it.nickname} · ${it.statusText}" + if (it.amount > 0) " +¥${it.amount.assistMoney()}" else "", fontSize = 13.sp)
            // The second line is skipped when both parts are blank. When only one is blank, trim
            // removes the joining space, so detail "" and time "T" give "T".
            if (it.detail.isNotBlank() || it.time.isNotBlank()) Text("${it.detail} ${it.time}".trim(), color = AssistMuted, fontSize = 11.sp)
        }
    }
}

@Composable
internal fun CashAssistUnavailable(message: String, onRetry: () -> Unit) {
    // With an empty title, the card shows only the message and the retry button.
    AssistCard("") {
        Text(message, Modifier.fillMaxWidth(), color = AssistMuted)
        OutlinedButton(onRetry, Modifier.fillMaxWidth()) { Text("重试") }
    }
}

/** Progress card: the amount so far, the target, what is left and the percentage. */
@Composable
internal fun CashAssistProgressOverview(data: CashAssistCampaignResponse) {
    AssistCard("") {
        Text("已累计 ¥${data.currentAmount.assistMoney()} / 目标 ¥${data.targetAmount.assistMoney()}", fontWeight = FontWeight.Bold)
        LinearProgressIndicator(progress = { (data.amountProgress / 100).toFloat().coerceIn(0f, 1f) }, Modifier.fillMaxWidth(), color = AssistRed)
        // amountProgress is a Double printed as is, so 84.0 shows as "84.0%", unlike the
        // two-decimal money figures.
        Text("还差 ¥${data.remainingAmount.assistMoney()} · 进度 ${data.amountProgress}%", color = AssistMuted, fontSize = 12.sp)
    }
}

/** The owner's daily tasks; a tap hands the task to [onTaskAction]. */
@Composable
internal fun CashAssistTaskBoard(data: CashAssistCampaignResponse, loading: Boolean, onTaskAction: (CashAssistTaskItem) -> Unit) {
    // One card per task; an empty task list draws nothing.
    data.tasks.forEach { task ->
        AssistCard(task.title) {
            Text(task.description, color = AssistMuted, fontSize = 12.sp)
            // The reward part is added only for a positive rewardAmount, shown as a whole ball
            // count through toInt.
            Text("进度 ${task.current}/${task.required}" + if (task.rewardAmount > 0) " · 奖励${task.rewardAmount.toInt()}颗助力球" else "", fontSize = 12.sp)
            // Every task button is off while loading, and the lambda hands over the tapped task
            // itself.
            AssistButton(task.actionText, !loading) { onTaskAction(task) }
        }
    }
}

@Composable
internal fun CashAssistFriendsPanel(data: CashAssistCampaignResponse, onShare: () -> Unit, onCopy: () -> Unit) {
    // The summary row appears only when the server sent friendAssistSummary.
    data.friendAssistSummary?.let {
        Text("已助力${it.assistingFriends}人 · 已送${it.grantedCapsules}次 · 待抽${it.pendingCapsules}次 · 已抽+¥${it.openedAmount.assistMoney()}", Modifier.padding(14.dp), fontSize = 13.sp)
    }
    // With no friends this hint shows and no friend cards follow; the share and copy buttons still
    // appear.
    if (data.friendProgress.isEmpty()) Text("还没有好友助力，快去邀请吧", Modifier.padding(14.dp), color = AssistMuted)
    data.friendProgress.forEach { friend ->
        AssistCard(friend.nickname) {
            Text(friend.statusText, color = AssistRed, fontSize = 12.sp)
            Text(friend.assistProgressDetail(), fontSize = 12.sp)
            // The bonus line shows only when newFriendBonusDetail returns a non-null text.
            friend.newFriendBonusDetail()?.let { Text(it, color = AssistMuted, fontSize = 12.sp) }
        }
    }
    // Each button's weight(1f) modifier replaces AssistButton's fillMaxWidth default, so the two
    // buttons split the row evenly.
    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        AssistButton("分享邀请", modifier = Modifier.weight(1f), onClick = onShare)
        AssistButton("复制口令", modifier = Modifier.weight(1f), onClick = onCopy)
    }
}

/** The ball ledger with its status filter. */
@Composable
internal fun CashAssistLedgerPanel(data: CashAssistCampaignResponse) {
    // remember calls the factory once when the panel enters composition, so the chosen filter
    // survives recompositions and resets when the panel leaves.
    val filter = androidx.compose.runtime.remember(CashAssistLedgerFilterStateFactory)
    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One chip per filter entry, in declaration order. A tap writes that entry into the
        // remembered state, which recomposes the list below.
        CashAssistLedgerFilter.entries.forEach {
            Text(
                it.title,
                Modifier.background(if (filter.value == it) AssistRed else Color(0xFFF0F0F0), RoundedCornerShape(12.dp))
                    .clickable { filter.value = it }.padding(horizontal = 12.dp, vertical = 5.dp),
                color = if (filter.value == it) Color.White else Color.Black,
            )
        }
    }
    // Only the status strings "pending", "opened" and "expired" match their filters; any other
    // status appears only under All.
    val items = data.capsuleHistory.filter {
        // This when is an expression over the filter entries, so a new entry will not compile
        // until it gets a branch here.
        when (filter.value) {
            CashAssistLedgerFilter.All -> true
            CashAssistLedgerFilter.Pending -> it.status == "pending"
            CashAssistLedgerFilter.Opened -> it.status == "opened"
            CashAssistLedgerFilter.Expired -> it.status == "expired"
        }
    }
    // The empty line depends on the filter, so a non-empty ledger can still show it when no item
    // matches.
    if (items.isEmpty()) Text("暂无记录", Modifier.padding(14.dp), color = AssistMuted)
    items.forEach {
        AssistCard("${it.sourceTitle} · ${it.statusText}") {
            // A null amount drops the suffix, while a zero amount still shows "+¥0.00".
            Text(it.sourceName + (it.amount?.let { amount -> " +¥${amount.assistMoney()}" } ?: ""), fontSize = 13.sp)
            // openedTime is shown when set, otherwise createdTime; trim drops the space when
            // detail is blank.
            Text("${it.detail} ${it.openedTime.ifBlank { it.createdTime }}".trim(), color = AssistMuted, fontSize = 11.sp)
        }
    }
}

/** Preview only: the machine of one pool, mixing. */
@Composable
internal fun CashAssistCapsulePoolPreview(kind: CashAssistCapsulePoolKind) {
    // forceMixing is on, so the preview shows the machine in motion, with every other parameter
    // left at its default.
    CashAssistCapsuleMachine(Modifier.fillMaxWidth().aspectRatio(244f / 250f), forceMixing = true, poolKind = kind)
}

/** Preview only: an ongoing campaign with two pending balls. */
internal fun previewCashAssistData(): CashAssistCampaignResponse = CashAssistCampaignResponse(
    joined = true, enabled = true, campaignCode = "00000000-0000-4000-8000-000000000001", status = "ongoing", statusText = "进行中",
    qualificationMode = "amount_only", targetAmount = 5.0, currentAmount = 4.2, remainingAmount = 0.8, amountProgress = 84.0,
    owner = CashAssistOwner(1, "预览用户"), pendingCapsuleCount = 2,
    pendingCapsules = listOf(CashAssistPendingCapsule("preview-1", "daily_ad"), CashAssistPendingCapsule("preview-2", "verified_ad_assist", sourceName = "好友A")),
    capsuleHistory = listOf(CashAssistCapsuleHistoryItem("preview-0", "sign", "签到助力球", status = "opened", statusText = "已计入进度", amount = 0.02)),
    tasks = listOf(CashAssistTaskItem("daily_ad", "看视频得助力球", "每日1次")),
    friendProgress = listOf(CashAssistFriendProgressItem(2, "好友A", friendKind = "new_invitee", grantedCapsules = 1, pendingCapsules = 1)),
    friendAssistSummary = CashAssistFriendSummary(1, 1, 1, 0.0),
)
