/*
 * Turns settled receipts into reveal models and picks each reveal's starting stage. It also
 * computes the capsule's drop pose from animation progress. While an assist reveal has not reached
 * Result, it rolls the displayed campaign totals back to the pre-draw amount.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Returns null unless the receipt is settled. The id is the code's hash, and restored reveals
 * carry no previous amount.
 */
internal fun CashAssistRevealReceipt.reveal(
    restored: Boolean,
    previousAmount: Double? = null,
): CashAssistCapsuleReveal? =
    amount?.takeIf { settled }?.let { amount ->
        CashAssistCapsuleReveal(
            id = capsuleCode.hashCode().toLong(),
            kind = CashAssistCapsuleRevealKind.Assist,
            amount = amount,
            capsuleCode = capsuleCode,
            previousAmount = if (restored) null else previousAmount,
            restored = restored,
        )
    }

/**
 * Restored assist reveals skip to waiting for the tap; all others start at Mixing.
 */
internal fun CashAssistCapsuleReveal.initialStage(): CashAssistRevealStage =
    if (!restored || kind != CashAssistCapsuleRevealKind.Assist) {
        CashAssistRevealStage.Mixing
    } else {
        CashAssistRevealStage.AwaitingOpen
    }

/**
 * Up to 45% progress, x moves from 111 to 100 while y rises from 102 to 167; after that, y falls
 * to 197. For example, 0.45 gives (100, 167), rotation 324 and scale 0.879.
 */
internal fun cashAssistDropPose(progress: Float): CashAssistDropPose {
    val value = progress.coerceIn(0f, 1f)
    val lift = (value / 0.45f).coerceIn(0f, 1f)
    val drop = ((value - 0.45f) / 0.55f).coerceIn(0f, 1f)
    return CashAssistDropPose(
        x = if (value < 0.45f) 111f - 11f * lift else 100f,
        y = if (value < 0.45f) 102f + 65f * lift else 167f + 30f * drop,
        rotation = 720f * value,
        scale = 0.78f + 0.22f * value,
    )
}

/**
 * Rolls back only for a finite previous amount between 0 and the current amount; otherwise it
 * returns this unchanged. A zero target shows 0 progress.
 */
internal fun CashAssistCampaignResponse.displayDuringReveal(
    reveal: CashAssistCapsuleReveal?,
    stage: CashAssistRevealStage,
): CashAssistCampaignResponse =
    reveal?.takeIf {
        it.kind == CashAssistCapsuleRevealKind.Assist && !stage.showsAmount
    }?.previousAmount
        ?.takeIf { it.isFinite() && it >= 0 && it <= currentAmount }
        ?.let { previous ->
            copy(
                currentAmount = previous,
                remainingAmount = (targetAmount - previous).coerceAtLeast(0.0),
                amountProgress =
                    if (targetAmount > 0) {
                        (previous / targetAmount * 100).coerceIn(0.0, 100.0)
                    } else {
                        0.0
                    },
            )
        }
        ?: this
