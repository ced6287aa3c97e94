/*
 * Lays out the owner's campaign block from one CashAssistCampaignResponse and keeps only local UI
 * state: which tab panel is open, whether rules are shown, the reveal stage, whether opening was
 * requested, and which campaign already played the victory sound. The primary button's label,
 * enabled state and effect all come from data.primaryAssistAction(), and any busy flag or shown
 * reveal disables it. The capsule machine reports its stage into stage, and the progress overview
 * and task board are drawn from data.displayDuringReveal with the current reveal and stage. The
 * side panels sit in the same Box after the column so they draw on top of it, and
 * CashAssistSidePanel supplies their scrim and close controls.
 */
package com.eldetor.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistTaskItem

/**
 * The owner's block: progress, the capsule machine, the primary action with its hint, the panel
 * entries (tasks on the left, friends and ledger on the right, rules from below) and the invite
 * actions. The preview-only parameters (after [soundController]) have no effect in the app.
 */
@Composable
internal fun CashAssistOwnerExperience(
    data: CashAssistCampaignResponse?,
    actionBusy: Boolean = false,
    capsuleBusy: Boolean = false,
    capsuleReveal: CashAssistCapsuleReveal? = null,
    hasRetry: Boolean = false,
    onPrimary: () -> Unit = {},
    onDraw: () -> Unit = {},
    onInvite: () -> Unit = {},
    onCopy: () -> Unit = {},
    onTask: (CashAssistTaskItem) -> Unit = {},
    onClaim: () -> Unit = {},
    soundController: CashAssistSoundController? = null,
    loading: Boolean = false,
    onClearReveal: () -> Unit = {},
    onViewPrize: () -> Unit = CashAssistOwnerViewPrizeNoOp,
    onPlay: () -> Unit = CashAssistOwnerPlayNoOp,
    onOpenTask: (CashAssistTaskItem) -> Unit = {},
    onRefresh: () -> Unit = {},
    initialTab: CashAssistPageTab? = null,
    thumb: Boolean = false,
    reveal: CashAssistCapsuleReveal? = null,
    onOpen: () -> Unit = {},
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {},
    revealStage: CashAssistRevealStage? = null,
) {
    // Without data nothing is drawn and none of the state below is remembered.
    if (data == null) return
    // The app's capsuleReveal takes precedence; reveal is shown only when it is null.
    val shownReveal = capsuleReveal ?: reveal
    // Identity of the reveal: its capsule code, or its id as text when the code is blank, e.g. id
    // 7 gives "7".
    val revealId = shownReveal?.let { if (it.capsuleCode.isNotBlank()) it.capsuleCode else it.id.toString() }
    val showRules = remember(calculation = CashAssistOwnerExperienceShowRules)
    // Keyed on revealId, so a new reveal starts with a fresh open request instead of inheriting
    // the last one.
    val openRequested = remember(revealId, calculation = CashAssistOwnerExperienceOpenRequested)
    // initialTab and revealStage are read only on first composition; later changes to them are
    // ignored.
    val expandedPanel = remember { mutableStateOf(initialTab) }
    val stage = remember { mutableStateOf(revealStage ?: CashAssistRevealStage.Idle) }
    val victoryPlayed = remember(calculation = CashAssistVictoryPlayedStateFactory)
    // Reruns when canClaim or the campaign changes; the stored campaign code makes the victory
    // sound play once per campaign while this block stays composed.
    LaunchedEffect(data.canClaim, data.campaignCode) {
        if (data.canClaim && victoryPlayed.value != data.campaignCode) {
            soundController?.playWithdrawVictory()
            victoryPlayed.value = data.campaignCode
        }
    }
    // Any shown reveal counts as busy, so the primary action cannot run during a draw animation.
    val busy = actionBusy || capsuleBusy || loading || shownReveal != null
    val action = data.primaryAssistAction()
    Box(Modifier.fillMaxWidth()) {
        Column {
            CashAssistProgressOverview(data.displayDuringReveal(shownReveal, stage.value))
            AssistCard("") {
                // A Target reveal switches to the target pool with amountOptions; every other
                // case, including no reveal, uses the assist pool with capsuleAmountOptions.
                val target = shownReveal?.kind == CashAssistCapsuleRevealKind.Target
                // The 244:250 ratio keeps the machine's shape at any width; when a reveal
                // finishes, onDraw, onClearReveal and onDismiss run in that order.
                CashAssistCapsuleMachine(
                    Modifier.fillMaxWidth().aspectRatio(244f / 250f),
                    poolKind = if (target) CashAssistCapsulePoolKind.Target else CashAssistCapsulePoolKind.Assist,
                    amountOptions = if (target) data.amountOptions else data.capsuleAmountOptions,
                    reveal = shownReveal, soundController = soundController, openRequested = openRequested.value,
                    onOpen = { openRequested.value = true; onOpen() }, onStageChanged = { stage.value = it },
                    previewStage = revealStage, onRevealFinished = { onDraw(); onClearReveal(); onDismiss() },
                )
                val label = when (action) {
                    // Draw shows the pending count, e.g. 3 gives "抽取助力球（3）", unless a retry is
                    // pending; Inactive shows the server's statusText.
                    CashAssistPrimaryAction.Draw -> if (hasRetry) "重试开启助力球" else "抽取助力球（${data.pendingCapsuleCount}）"
                    CashAssistPrimaryAction.Invite -> "邀请好友助力"
                    CashAssistPrimaryAction.Tasks -> "去做任务领助力球"
                    CashAssistPrimaryAction.Claim -> "领取现金奖励"
                    CashAssistPrimaryAction.Inactive -> data.statusText
                }
                // Enabled only when nothing is busy and an action is available.
                AssistButton(label, !busy && action != CashAssistPrimaryAction.Inactive) {
                    when (action) {
                        CashAssistPrimaryAction.Draw -> onPrimary()
                        CashAssistPrimaryAction.Invite -> onInvite()
                        // Tasks opens the local task panel and calls no callback.
                        CashAssistPrimaryAction.Tasks -> expandedPanel.value = CashAssistPageTab.Tasks
                        CashAssistPrimaryAction.Claim -> onClaim()
                        CashAssistPrimaryAction.Inactive -> Unit
                    }
                }
                Text(data.assistActionHint(), Modifier.fillMaxWidth(), color = AssistMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One tile per CashAssistPageTab entry in declaration order; only Friends has a
                // detail line, and the rules tile comes last.
                CashAssistPageTab.entries.forEach { tab ->
                    AssistEntry(tab.title, if (tab == CashAssistPageTab.Friends) data.friendEntryDetail() else "") { expandedPanel.value = tab }
                }
                AssistEntry("规则", "") { showRules.value = true }
            }
            // These invite buttons ignore busy and stay enabled.
            Row(Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                AssistButton("邀请好友", modifier = Modifier.weight(1f), onClick = onInvite)
                AssistButton("复制邀请口令", modifier = Modifier.weight(1f), onClick = onCopy)
            }
        }
        // A single value, so at most one tab panel is open at a time; the rules panel has its own
        // flag and can open over a tab panel.
        val tab = expandedPanel.value
        // Tasks slide in from the start edge, while friends, ledger and rules come from the end.
        CashAssistSidePanel(CashAssistDrawerSide.Start, CashAssistPageTab.Tasks.title, tab == CashAssistPageTab.Tasks, CashAssistOwnerCloseTasksPanelAction(expandedPanel),
            slideInHorizontally(initialOffsetX = CashAssistTasksPanelEnterOffset), slideOutHorizontally(targetOffsetX = CashAssistTasksPanelExitOffset)) {
            // Receives both the reveal-adjusted data and the raw data; a task tap calls onTask and
            // then onOpenTask.
            CashAssistTaskBoardSlot(data.displayDuringReveal(shownReveal, stage.value), data, actionBusy, shownReveal) { onTask(it); onOpenTask(it) }()
        }
        CashAssistSidePanel(CashAssistDrawerSide.End, CashAssistPageTab.Friends.title, tab == CashAssistPageTab.Friends, CashAssistOwnerCloseFriendsPanelAction(expandedPanel),
            slideInHorizontally(initialOffsetX = CashAssistFriendsPanelEnterOffset), slideOutHorizontally(targetOffsetX = CashAssistFriendsPanelExitOffset)) {
            CashAssistFriendsPanelSlot(data, onInvite, onCopy)()
        }
        CashAssistSidePanel(CashAssistDrawerSide.End, CashAssistPageTab.Ledger.title, tab == CashAssistPageTab.Ledger, CashAssistOwnerCloseLedgerPanelAction(expandedPanel),
            slideInHorizontally(initialOffsetX = CashAssistLedgerPanelEnterOffset), slideOutHorizontally(targetOffsetX = CashAssistLedgerPanelExitOffset)) {
            CashAssistLedgerPanelSlot(data)()
        }
        // Rules slide vertically with their own offsets, and closing them clears showRules instead
        // of expandedPanel.
        CashAssistSidePanel(CashAssistDrawerSide.End, "活动规则", showRules.value, CashAssistOwnerExperienceHideRules(showRules),
            slideInVertically(initialOffsetY = CashAssistRulesPanelEnterOffset), slideOutVertically(targetOffsetY = CashAssistRulesPanelExitOffset)) {
            CashAssistTransparentRulesSlot(data)()
        }
    }
}

/**
 * A RowScope extension so that weight(1f) splits the row evenly among the tiles.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.AssistEntry(title: String, detail: String, onClick: () -> Unit) {
    Column(
        Modifier.weight(1f).background(Color.White, androidx.compose.foundation.shape.RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        if (detail.isNotBlank()) Text(detail, fontSize = 11.sp, color = AssistMuted)
    }
}

/** A panel sliding over the owner block from [side]; the scrim and "关闭" close it. */
@Composable
internal fun BoxScope.CashAssistSidePanel(
    side: CashAssistDrawerSide,
    title: String,
    visible: Boolean,
    onClose: () -> Unit,
    enter: EnterTransition,
    exit: ExitTransition,
    content: @Composable ColumnScope.() -> Unit,
) {
    // matchParentSize makes the overlay cover the Box as the column sizes it, without changing
    // that size.
    AnimatedVisibility(visible, Modifier.matchParentSize(), enter = enter, exit = exit) {
        // The translucent scrim fills the area and closes the panel on tap.
        Box(Modifier.fillMaxSize().background(Color(0x66000000)).clickable(onClick = onClose)) {
            // The panel is 90% wide, full height and scrollable, aligned to the start or end edge
            // according to side.
            Column(
                Modifier.align(if (side == CashAssistDrawerSide.Start) Alignment.CenterStart else Alignment.CenterEnd)
                    .fillMaxHeight().fillMaxWidth(0.9f).background(Color(0xFFFFF4EC)).clickable(enabled = false) {}
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(title, Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 17.sp)
                    // A second close control inside the panel calls the same onClose.
                    Text("关闭", Modifier.clickable(onClick = onClose).padding(4.dp), color = AssistRed)
                }
                content()
            }
        }
    }
}
