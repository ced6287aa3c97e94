/*
 * Turns a campaign response and friend progress items into the assist screen's chosen action and
 * its display strings. primaryAssistAction picks one action by a fixed priority, and
 * assistActionHint switches on that result to pick a hint. Both repeat the daily-ad predicate, so
 * they must agree on it. friendEntryDetail, assistProgressDetail and newFriendBonusDetail each
 * derive a label from fields alone, with no shared state.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistFriendProgressItem
import java.util.Locale

/**
 * The first matching branch wins, so order matters. Frozen earnings hide even a claimable reward:
 * earningsFrozen and canClaim both true gives Inactive. Claim is checked before status, so a
 * campaign that is not ongoing can still be claimed.
 */
internal fun CashAssistCampaignResponse.primaryAssistAction(): CashAssistPrimaryAction = when {
    earningsFrozen -> CashAssistPrimaryAction.Inactive
    canClaim -> CashAssistPrimaryAction.Claim
    status != "ongoing" -> CashAssistPrimaryAction.Inactive
    pendingCapsuleCount > 0 -> CashAssistPrimaryAction.Draw
    tasks.any { it.key == "daily_ad" && it.completed && !it.claimed && it.available } ->
        CashAssistPrimaryAction.Tasks
    // Invite is chosen only when some source of either listed type is enabled, under its limit and
    // has campaign capacity left; otherwise the result falls back to Tasks.
    capsuleSourceStates.any { source ->
        source.sourceType in setOf("verified_ad_assist", "effective_user") &&
            source.enabled &&
            !source.limitReached &&
            source.remainingCampaign > 0
    } -> CashAssistPrimaryAction.Invite
    else -> CashAssistPrimaryAction.Tasks
}

internal fun CashAssistCampaignResponse.friendEntryDetail(): String = when {
    // A counter such as 2/5 appears only when qualification also counts users and the requirement
    // is positive; an amount-only campaign skips to the summary.
    !amountOnlyQualification && requiredEffectiveUsers > 0 ->
        "$effectiveUsers/$requiredEffectiveUsers"
    friendAssistSummary != null ->
        "\u5df2\u52a9\u529b${friendAssistSummary.assistingFriends}\u4eba"
    else -> "\u52a9\u529b\u8bb0\u5f55"
}

internal fun CashAssistCampaignResponse.assistActionHint(): String {
    return when (primaryAssistAction()) {
        CashAssistPrimaryAction.Draw -> {
            // takeIf turns a zero count into null, so zero pending friend capsules gives the
            // generic hint.
            val pending = friendAssistSummary?.pendingCapsules?.takeIf { it > 0 }
            if (pending != null) {
                "其中${pending}次来自好友 · 手动抽球后计入进度"
            } else {
                "机会已到账 · 手动抽球后揭晓本次金额"
            }
        }
        CashAssistPrimaryAction.Invite ->
            "好友完成有效任务送机会 · 也可在左侧做日常任务"
        CashAssistPrimaryAction.Tasks -> {
            // This is the same predicate as in primaryAssistAction; change both together or the
            // hint will disagree with the chosen action.
            if (tasks.any { it.key == "daily_ad" && it.completed && !it.claimed && it.available }) {
                "有已完成的广告任务奖励，先领取助力球"
            } else {
                "查看日常任务及奖励额度 · 分享本身不发球"
            }
        }
        CashAssistPrimaryAction.Claim ->
            "本期已达标 · 领取到现金余额后按提现规则申请"
        CashAssistPrimaryAction.Inactive ->
            if (earningsFrozen) "安全核验中，已有记录保留" else nextAction
    }
}

internal fun CashAssistFriendProgressItem.assistProgressDetail(): String {
    // A blank friendKind selects the ad-and-visit summary instead of the capsule tally.
    if (friendKind.isBlank()) {
        val visitText = if (nextDayVisited) "已完成回访" else "待注册满24小时后回访"
        return "有效广告 $verifiedAds/$requiredAds · $visitText"
    }
    return buildString {
        append("已送")
        append(grantedCapsules)
        append("次 · 待抽")
        append(pendingCapsules)
        append("次 · 已抽+¥")
        // Locale.CHINA with %.2f gives two decimals with a dot, so 0.5 becomes 0.50.
        append(String.format(Locale.CHINA, "%.2f", openedAmount))
        // The second line is added only while some tasks are still under verification.
        if (pendingAds > 0) {
            append("\n")
            append("另有")
            append(pendingAds)
            append("次任务核验中")
        }
    }
}

internal fun CashAssistFriendProgressItem.newFriendBonusDetail(): String? {
    // Only new invitees get a bonus line; every other kind returns null.
    if (friendKind != "new_invitee") return null
    val visitText = if (nextDayVisited) "已回访" else "待满24小时回访"
    // Unknown or empty statuses fall through to the ad and visit progress line.
    return when (effectiveBonusStatus) {
        "accepted" -> "新好友额外奖励已记录"
        "rejected" -> "新好友额外奖励：安全核验中"
        "reviewing" -> "新好友额外奖励：核验中，发球受本期额度限制"
        else -> "新好友额外奖励：广告 $verifiedAds/$requiredAds · $visitText"
    }
}
