/*
 * Builds a local preview of a single capsule draw. It adds a small fixed amount to progress in
 * whole cents and moves the capsule from pending into opened history. When the capsule's source
 * counts as friend help, it also credits the friend summary and the matching friend row. The
 * result is a copied response paired with a reveal whose previous amount is the pre-draw total, so
 * the animation can show the old figure first.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistCapsuleHistoryItem
import com.eldetor.app.data.CashAssistOpenedCapsule
import kotlin.math.roundToLong

// Simulates opening the first pending capsule locally; amounts are computed in cents.
internal fun CashAssistCampaignResponse.drawPreviewCapsule(): CashAssistPreviewDraw? {
    val pending = pendingCapsules.firstOrNull() ?: return null
    // Returns null when the count says nothing is pending or the target is already met, even if
    // the pending list still holds entries.
    if (pendingCapsuleCount <= 0 || targetAmount <= currentAmount) return null
    val currentCents = (currentAmount * 100).roundToLong()
    val targetCents = (targetAmount * 100).roundToLong()
    val remainingCents = targetCents - currentCents
    // Each draw adds at most 2 cents, capped by what remains: current 9.99 and target 10.00 leave
    // 1 cent, so the amount is 0.01 and the next total is exactly 10.00.
    val amountCents = minOf(2L, remainingCents)
    if (amountCents <= 0L) return null
    val amount = amountCents / 100.0
    val nextCents = currentCents + amountCents
    val nextAmount = nextCents / 100.0
    // Drops every pending entry that shares the drawn code, so duplicates leave together.
    val openPendingCapsules = pendingCapsules.filterNot { it.capsuleCode == pending.capsuleCode }
    val history = capsuleHistory.firstOrNull { it.capsuleCode == pending.capsuleCode }
    // A name already recorded in history wins over the pending entry's name, and it also decides
    // which friend row is credited.
    val sourceName = history?.sourceName ?: pending.sourceName
    val item =
        CashAssistCapsuleHistoryItem(
            capsuleCode = pending.capsuleCode,
            sourceType = pending.sourceType,
            sourceTitle = pending.sourceTitle,
            sourceName = sourceName,
            status = "opened",
            statusText = "已计入进度",
            amount = amount,
            detail = "交互预览演示，不产生真实奖励",
            createdTime = history?.createdTime ?: pending.createdTime,
            openedTime = "2026-09-01 00:00:00",
        )
    // Only these two source types touch the friend summary and the friend rows.
    val affectsFriend = setOf("verified_ad_assist", "effective_user").contains(pending.sourceType)
    val opened =
        CashAssistOpenedCapsule(
            capsuleCode = pending.capsuleCode,
            sourceType = pending.sourceType,
            sourceTitle = pending.sourceTitle,
            amount = amount,
            openedTime = item.openedTime,
        )
    // The pending count is recomputed from the filtered list rather than decremented. The new
    // opened item goes to the front of history, replacing any older entry with the same code.
    // Totals are added in cents to avoid drift in the doubles.
    val progress = copy(
        pendingCapsuleCount = openPendingCapsules.size,
        pendingCapsules = openPendingCapsules,
        openedCapsule = opened,
        capsuleHistory = listOf(item) + capsuleHistory.filterNot { it.capsuleCode == pending.capsuleCode },
        currentAmount = nextAmount,
        remainingAmount = ((remainingCents - amountCents) / 100.0),
        amountProgress = nextAmount / targetAmount * 100,
        verifiedTaskAmount = ((verifiedTaskAmount * 100).roundToLong() + amountCents) / 100.0,
        friendAssistSummary = if (affectsFriend) {
            friendAssistSummary?.copy(
                pendingCapsules = (friendAssistSummary.pendingCapsules - 1).coerceAtLeast(0),
                openedAmount = ((friendAssistSummary.openedAmount * 100).roundToLong() + amountCents) / 100.0,
            )
        } else {
            friendAssistSummary
        },
        friendProgress = friendProgress.map { friend ->
            if (!affectsFriend || sourceName.isBlank() || friend.nickname != sourceName) {
                friend
            } else {
                friend.copy(
                    pendingCapsules = (friend.pendingCapsules - 1).coerceAtLeast(0),
                    openedAmount = ((friend.openedAmount * 100).roundToLong() + amountCents) / 100.0,
                )
            }
        },
    )
    // The amount is positive and finite here, so the receipt is settled and reveal cannot return
    // null. The pre-draw current amount is passed as the previous amount.
    return CashAssistPreviewDraw(
        data = progress,
        reveal = CashAssistRevealReceipt(pending.capsuleCode, amount).reveal(false, currentAmount)!!,
    )
}
