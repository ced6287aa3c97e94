/*
 * Tracks one capsule's reveal amount. It fills the amount from campaign data once that capsule is
 * reported opened, and it detects when the capsule has expired instead.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse

internal data class CashAssistRevealReceipt(
    val capsuleCode: String,
    val amount: Double? = null,
) {
    /**
     * A null, NaN, infinite or zero amount all count as unsettled.
     */
    val settled: Boolean get() = amount?.isFinite() == true && amount > 0

    fun resolve(data: CashAssistCampaignResponse): CashAssistRevealReceipt {
        // Checks the just-opened capsule first, then opened history entries; a missing or
        // non-positive result leaves the receipt unchanged.
        val resolved =
            data.openedCapsule?.takeIf { it.capsuleCode == capsuleCode }?.amount
                ?: data.capsuleHistory.firstOrNull {
                    it.capsuleCode == capsuleCode && it.status == "opened"
                }?.amount
        return if (resolved?.isFinite() == true && resolved > 0) copy(amount = resolved) else this
    }

    /**
     * True only when still unsettled and history marks this code expired.
     */
    fun noLongerOpenable(data: CashAssistCampaignResponse): Boolean =
        !settled && data.capsuleHistory.any {
            it.capsuleCode == capsuleCode && it.status == "expired"
        }
}
