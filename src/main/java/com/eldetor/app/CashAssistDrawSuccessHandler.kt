/*
 * Applies a successful open-capsule response for one capsule code. The result is refused with a
 * sync toast unless openedCapsule matches the requested code and its amount is finite and above
 * zero. For example, NaN or 0.0 is refused.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistDrawSuccessHandler(
    private val code: String,
    private val toast: (String) -> Unit,
    private val revealStore: CashAssistRevealStore,
    private val data: CashAssistCampaignResponse,
    private val saved: CashAssistRevealReceipt?,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val retryCapsuleCode: MutableState<String?>,
) : (CashAssistCampaignResponse) -> Unit {
    override fun invoke(updated: CashAssistCampaignResponse) {
        val openedCapsule = updated.openedCapsule
        if (openedCapsule == null || openedCapsule.capsuleCode != code || !openedCapsule.amount.isFinite() || openedCapsule.amount <= 0.0) {
            toast("开球结果同步中，请刷新后重试")
            return
        }
        val receipt = CashAssistRevealReceipt(capsuleCode = code, amount = openedCapsule.amount)
        // The receipt is saved again, now with the amount. The reveal counts as restored when a
        // receipt existed before this draw, and it takes the campaign's pre-draw currentAmount as
        // the previous amount.
        revealStore.save(data.campaignCode, receipt)
        activeReveal.value = receipt.reveal(
            restored = saved != null,
            previousAmount = data.currentAmount,
        )
        retryCapsuleCode.value = null
    }
}
