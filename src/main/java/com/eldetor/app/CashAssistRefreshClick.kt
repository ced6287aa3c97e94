package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Click action for the refresh link. It captures the screen's state handles and forwards them
 * unchanged to loadCashAssistCampaign on every click.
 */
internal class CashAssistRefreshClick(
    private val sharedCampaignCode: String,
    private val actionLoading: MutableState<Boolean>,
    private val loadInFlight: MutableState<Boolean>,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val revealStore: CashAssistRevealStore,
    private val toast: (String) -> Unit,
    private val campaignState: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Keep this argument order matched to loadCashAssistCampaign. Three arguments are
        // MutableState<Boolean>, so swapping them still compiles.
        loadCashAssistCampaign(
            sharedCampaignCode,
            actionLoading,
            loadInFlight,
            activeReveal,
            requestRevision,
            loading,
            revealStore,
            toast,
            campaignState,
            retryCapsuleCode,
        )
    }
}
