/*
 * Draws the gold-earning screens' reusable Compose building blocks from plain values and
 * callbacks. None of them holds state or calls the server, so every label, enabled flag and
 * progress number is decided by the caller or by the data objects passed in. Most rows end in
 * RetentionActionButton, where the grey look and clickability are separate flags; that split is
 * how finished tasks can look done and still react to taps. Rows driven by status pick their label
 * with an ordered when, so the first matching flag wins. Only MoneyTaskCard reads outside state,
 * asking RewardAdManager for a scene's button text and enabled flag.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.DailyBonusStatus
import com.eldetor.app.data.DailyBonusTaskStatus
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.WalletBalanceResponse

// The Earn area's shared pieces: palette, rows, cards and the reward-result dialog.
internal val RetentionCard = Color(0xFFFFFBF5)
/**
 * Shared palette for the widgets below. RetentionLine is both the divider colour and the card-flip
 * border colour, and RetentionSubText is used for muted text and inactive states.
 */
internal val RetentionLine = Color(0xFFF3E2CC)
internal val RetentionText = Color(0xFF2B2B2B)
internal val RetentionOrange = Color(0xFFFF6A1A)
internal val RetentionSubText = Color(0xFF8A8178)

/**
 * Pill-shaped action. grey only changes the fill, and enabled alone decides whether taps reach
 * onClick. grey defaults to !enabled, so a disabled button looks grey unless the caller says
 * otherwise. Passing grey = true while leaving enabled at true gives a greyed button that can
 * still be tapped.
 */
@Composable
internal fun RetentionActionButton(text: String, onClick: () -> Unit, enabled: Boolean = true, grey: Boolean = !enabled) {
    Text(
        text, Modifier.clip(CircleShape).background(if (grey) Color(0xFFCFC8C0) else RetentionOrange)
            .clickable(enabled = enabled, onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp),
        color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold
    )
}

/**
 * The title takes all free width. The trailing action text appears only when action is non-null.
 * If onAction is null, that text can be tapped but does nothing.
 */
@Composable
internal fun SectionTitle(title: String, action: String? = null, onAction: (() -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = RetentionText, fontSize = 17.sp, fontWeight = FontWeight.Black)
        if (action != null) Text(action, Modifier.clickable { onAction?.invoke() }, color = RetentionSubText, fontSize = 13.sp)
    }
}

/**
 * The padding comes before height and background, so only the inner 1dp line is coloured, with 8dp
 * of empty space above and below it.
 */
@Composable
internal fun MoneyDivider() {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp).height(1.dp).background(RetentionLine))
}

/**
 * A 40dp circular badge. background and accent default to the orange scheme; QuickEarnItem and the
 * chest tiles pass their own.
 */
@Composable
private fun MarkBadge(mark: String, background: Color = Color(0xFFFFE9D6), accent: Color = RetentionOrange) {
    Box(Modifier.size(40.dp).clip(CircleShape).background(background), contentAlignment = Alignment.Center) {
        Text(mark, color = accent, fontWeight = FontWeight.Black, fontSize = 16.sp)
    }
}

/**
 * Generic task row: a badge, a title with optional badge text, a detail line and a trailing
 * button. done is passed only as the button's grey flag.
 */
@Composable
internal fun MoneyDailyTaskRow(
    icon: String, title: String, detail: String, badge: String, action: String, done: Boolean, onClick: () -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        MarkBadge(icon)
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Row {
                Text(title, color = RetentionText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // An empty badge adds nothing. Otherwise a leading space separates it from the
                // title.
                if (badge.isNotEmpty()) Text(" $badge", color = RetentionOrange, fontSize = 11.sp)
            }
            Text(detail, color = RetentionSubText, fontSize = 12.sp)
        }
        // A done task stays tappable: the server then says why there is nothing more to get.
        RetentionActionButton(action, onClick, grey = done)
    }
}

/**
 * Daily reward-ad challenge row. The label is chosen in priority order: claimed, then claiming,
 * then completed, otherwise raw progress. For example, current 3 and target 5 with no flags set
 * shows "3/5". The button is greyed when already claimed, while a claim is in flight, or whenever
 * canClaim is false. So a completed challenge with canClaim false shows "领取" on a grey button.
 */
@Composable
internal fun DailyAdChallengeTaskRow(
    current: Int, target: Int, rewardGold: Long, completed: Boolean, claimed: Boolean, canClaim: Boolean,
    claiming: Boolean, onClick: () -> Unit
) {
    val action = when {
        claimed -> "已领取"
        claiming -> "领取中"
        completed -> "领取"
        else -> "$current/$target"
    }
    // The badge argument is empty, so nothing follows the title. The detail repeats the progress:
    // target 5, reward 200 and current 3 give 看满5个广告得200金币（3/5）.
    MoneyDailyTaskRow(
        "挑", "每日广告挑战", "看满${target}个广告得${rewardGold}金币（$current/$target）", "", action,
        done = claimed || !canClaim || claiming, onClick = onClick
    )
}

/**
 * The whole row is the click target, and the trailing "去完成" is plain text rather than a button.
 */
@Composable
internal fun CenterOtherTaskRow(title: String, detail: String, badge: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        MarkBadge(badge)
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(title, color = RetentionText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(detail, color = RetentionSubText, fontSize = 12.sp)
        }
        Text("去完成", color = RetentionOrange, fontSize = 13.sp)
    }
}

/**
 * Back link, a title filling the middle and optional orange trailing text. With the default empty
 * trailing, an empty Text is still laid out.
 */
@Composable
internal fun MoneyPageHeader(title: String, onBack: () -> Unit, trailing: String = "") {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("返回", Modifier.clickable(onClick = onBack), color = RetentionText, fontSize = 15.sp)
        Text(title, Modifier.weight(1f).padding(horizontal = 12.dp), color = RetentionText, fontSize = 19.sp,
            fontWeight = FontWeight.Black)
        Text(trailing, color = RetentionOrange, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Gold balance goes in the trailing slot, e.g. gold 1500 gives "金币 1500".
 */
@Composable
internal fun GameplayCenterHeader(gold: Long, onBack: () -> Unit) = MoneyPageHeader("玩法中心", onBack, "金币 $gold")

/**
 * Orange banner with the gold balance printed as the raw number, without digit grouping.
 */
@Composable
internal fun MoneyRetentionHeader(gold: Long) {
    Column(
        Modifier.fillMaxWidth().background(RetentionOrange).padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        Text("我的金币", color = Color.White, fontSize = 14.sp)
        Text("$gold", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * A day is orange when day <= signStreak. signStreak 2 lights days 1 and 2, 3 or more lights all
 * three, and 0 or below lights none.
 */
@Composable
internal fun NewUserThreeDayCard(signStreak: Int) {
    Row(
        Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(RetentionCard)
            .padding(14.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Text("新人三天礼", Modifier.weight(1f), color = RetentionText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        (1..3).forEach { day ->
            Text("第${day}天", Modifier.padding(start = 8.dp), fontSize = 12.sp,
                color = if (day <= signStreak) RetentionOrange else RetentionSubText)
        }
    }
}

/**
 * Shows the activity score plus one tile per chest, in list order. A tap calls onChest with the
 * chest's target, so the target acts as the chest's key; two chests with equal targets would look
 * the same to the callback. A tile stays clickable in every state. canClaim only lightens the
 * badge fill.
 */
@Composable
internal fun MoneyActivityHero(activity: Int, chests: List<ActivityChestUiState>, onChest: (Int) -> Unit) {
    Column(
        Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(RetentionCard)
            .padding(14.dp)
    ) {
        Text("今日活跃度 $activity", color = RetentionText, fontSize = 16.sp, fontWeight = FontWeight.Black)
        Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.SpaceAround) {
            chests.forEach { chest ->
                Column(Modifier.clickable { onChest(chest.target) }, horizontalAlignment = Alignment.CenterHorizontally) {
                    MarkBadge("箱", if (chest.canClaim) Color(0xFFFFD8B0) else Color(0xFFF0ECE8))
                    // claimed is checked before claiming. Otherwise the tile shows the activity
                    // needed, e.g. target 60 gives "60活跃".
                    Text(
                        when {
                            chest.claimed -> "已开启"
                            chest.claiming -> "开启中"
                            else -> "${chest.target}活跃"
                        }, color = RetentionSubText, fontSize = 12.sp
                    )
                    Text("${chest.rewardGold}金币", color = RetentionOrange, fontSize = 11.sp)
                }
            }
        }
    }
}

/**
 * Draws nothing when the bonus is disabled. Otherwise it shows three fixed rows, and both
 * lucky-redpacket rows share onSocialRedpacketClick.
 */
@Composable
internal fun DailyBonusSection(bonus: DailyBonusStatus, onInviteClick: () -> Unit, onSocialRedpacketClick: () -> Unit) {
    if (!bonus.enabled) return
    Column(
        Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(RetentionCard)
            .padding(14.dp)
    ) {
        SectionTitle("每日固定福利")
        DailyBonusRow("邀请有效好友", bonus.inviteEffective, "去邀请", onInviteClick)
        MoneyDivider()
        DailyBonusRow("领取3个幸运红包", bonus.luckyClaim3, "去领取", onSocialRedpacketClick)
        MoneyDivider()
        DailyBonusRow("发出3个幸运红包", bonus.luckySend3, "去发送", onSocialRedpacketClick)
    }
}

/**
 * The detail falls back to "current/target · reward金币" only when the server message is blank; e.g.
 * 1/3 and reward 50 give "1/3 · 50金币". Completion means the exact status string "completed", which
 * swaps the label to "已完成". A disabled task is greyed but still passes taps to onClick.
 */
@Composable
private fun DailyBonusRow(title: String, task: DailyBonusTaskStatus, action: String, onClick: () -> Unit) {
    MoneyDailyTaskRow(
        "福", title, task.message.ifBlank { "${task.current}/${task.target} · ${task.rewardGold}金币" }, "",
        if (task.status == "completed") "已完成" else action, done = !task.enabled || task.status == "completed", onClick = onClick
    )
}

/** Task card; with a scene the button follows that scene's reward-ad countdown. */
@Composable
internal fun MoneyTaskCard(
    title: String, reward: String, progress: String, action: String, sceneKey: String? = null, onClick: () -> Unit
) {
    Row(
        Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White)
            .padding(14.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Row {
                Text(title, color = RetentionText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(" $reward", color = RetentionOrange, fontSize = 13.sp)
            }
            Text(progress, color = RetentionSubText, fontSize = 12.sp)
        }
        // With no scene, the button is always enabled and shows action as given. With a scene,
        // RewardAdManager supplies both the text (derived from action) and the enabled flag. The
        // default grey = !enabled then greys the button whenever that scene reports disabled.
        if (sceneKey == null) {
            RetentionActionButton(action, onClick)
        } else {
            RetentionActionButton(RewardAdManager.actionButtonText(sceneKey, action), onClick,
                RewardAdManager.isActionButtonEnabled(sceneKey))
        }
    }
}

/**
 * Declared on RowScope so weight(1f) splits the row evenly among all quick-earn items in it; four
 * items each get a quarter.
 */
@Composable
internal fun RowScope.QuickEarnItem(label: String, mark: String, background: Color, accent: Color, onClick: () -> Unit) {
    Column(Modifier.weight(1f).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        MarkBadge(mark, background, accent)
        Text(label, Modifier.padding(top = 4.dp), color = RetentionText, fontSize = 12.sp)
    }
}

/**
 * Dark card showing level name, gold, cash and total withdrawn. The whole card is one tap target.
 * Amounts are printed as the response holds them, with 元 added after the two cash values.
 */
@Composable
internal fun VipIncomeCard(wallet: WalletBalanceResponse, memberLevel: MemberLevelResponse, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color(0xFF2F2A26)).clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Text(memberLevel.currentLevelName, color = Color(0xFFFFD9A0), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("金币 ${wallet.goldBalance} · 现金 ${wallet.cashBalance}元 · 累计提现 ${wallet.totalWithdraw}元",
            Modifier.padding(top = 6.dp), color = Color.White, fontSize = 13.sp)
    }
}

/** The member-level dialog the VIP income card opens. */
@Composable
internal fun MemberLevelDialog(memberLevel: MemberLevelResponse, onDismiss: () -> Unit) {
    // The confirm button and an outside dismiss both call onDismiss, so there is one close path.
    // The body lists the level name, the direct and indirect share percentages, and the valid
    // invite count.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onDismiss) { Text("知道了") } },
        title = { Text("会员等级") },
        text = {
            Text(
                "${memberLevel.currentLevelName}\n直推收益 ${memberLevel.directRatio}% · 间推收益 ${memberLevel.indirectRatio}%\n" +
                    "有效邀请 ${memberLevel.validInviteCount} 人"
            )
        }
    )
}

/**
 * Plain task row whose button is always enabled and orange.
 */
@Composable
internal fun TaskRow(title: String, desc: String, button: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = RetentionText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(desc, color = RetentionSubText, fontSize = 12.sp)
        }
        RetentionActionButton(button, onClick)
    }
}

/** The gold a reward brought; confirm clears it. */
@Composable
internal fun RewardResultDialog(rewardGold: Long, confirmText: String, onConfirm: () -> Unit) {
    // A back press or outside tap is wired to onConfirm too, so every exit clears the result the
    // same way. The confirm label is drawn by RewardResultDialogConfirmButtonText, built from
    // confirmText.
    AlertDialog(
        onDismissRequest = onConfirm,
        confirmButton = { Button(onConfirm) { with(RewardResultDialogConfirmButtonText(confirmText)) { Content() } } },
        title = { Text("恭喜获得") },
        text = { Text("+${rewardGold}金币", color = RetentionOrange, fontSize = 26.sp, fontWeight = FontWeight.Black) }
    )
}

/** Card row of the card flip: an opened card shows its digit, lit. */
@Composable
internal fun CardFlipCards(cards: List<com.eldetor.app.data.CardFlipCardItem>) {
    // Each card gets weight 1f, so all cards share the row width equally, whatever their count.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        cards.forEach { card ->
            Column(
                Modifier.weight(1f).clip(RoundedCornerShape(8.dp))
                    .background(if (card.opened) RetentionOrange else Color(0xFFEDE7E1))
                    .border(1.dp, RetentionLine, RoundedCornerShape(8.dp)).padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // An opened card with a null digit prints 0. An unopened card prints "?" and uses
                // the muted colour for both the digit and the unit.
                Text(if (card.opened) "${card.digit ?: 0}" else "?", color = if (card.opened) Color.White else RetentionSubText,
                    fontSize = 20.sp, fontWeight = FontWeight.Black)
                Text(card.unitName, color = if (card.opened) Color.White else RetentionSubText, fontSize = 11.sp)
            }
        }
    }
}
