/*
 * Keeps the campaign screen's state current by calling loadCashAssistCampaign in a loop. Every
 * reload gets the same state holders, store and toast, so it writes into the campaign, loading,
 * reveal and retry state that the screen reads.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse
import kotlinx.coroutines.delay

// Reloads the campaign, then waits 15 seconds before the next reload, until cancelled.
internal suspend fun cashAssistCampaignPoll(
    sharedCampaignCode: String,
    actionLoadingState: MutableState<Boolean>,
    loadInFlightState: MutableState<Boolean>,
    activeRevealState: MutableState<CashAssistCapsuleReveal?>,
    requestRevisionState: MutableState<Int>,
    loadingState: MutableState<Boolean>,
    revealStore: CashAssistRevealStore,
    toast: (String) -> Unit,
    campaignState: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCodeState: MutableState<String?>,
) {
    while (true) {
        loadCashAssistCampaign(
            sharedCampaignCode,
            actionLoadingState,
            loadInFlightState,
            activeRevealState,
            requestRevisionState,
            loadingState,
            revealStore,
            toast,
            campaignState,
            retryCapsuleCodeState,
        )
        // The first load runs at once, before any wait. delay also checks for cancellation, so the
        // loop can stop here.
        delay(15_000L)
    }
}
