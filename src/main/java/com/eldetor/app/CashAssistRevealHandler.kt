package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistRevealHandler(
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
) : (CashAssistCampaignResponse) -> Unit {
    // Reveals the target amount returned by a successful join.
    override fun invoke(joined: CashAssistCampaignResponse) {
        // The nanoTime id differs per call, so two reveals with the same amount are still
        // distinct values.
        activeReveal.value = CashAssistCapsuleReveal(
            id = System.nanoTime(),
            kind = CashAssistCapsuleRevealKind.Target,
            amount = joined.targetAmount,
        )
    }
}
