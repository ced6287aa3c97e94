package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Retry action for the unavailable item. Its body is the same forwarding to
 * loadCashAssistCampaign as CashAssistRefreshClick.
 */
internal class CashAssistRetryLoadClick(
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
        // Keep this argument order matched to loadCashAssistCampaign. Three arguments share
        // the MutableState<Boolean> type, so a swap would not be caught.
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
