/*
 * Handles a failed verified ad by discarding the prepared reward token, clearing action loading
 * and showing the failure message. It then reloads the campaign for the shared campaign code using
 * the captured state holders.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistVerifiedAdFailureAction(
    private val toast: (String) -> Unit,
    private val actionLoading: MutableState<Boolean>,
    private val sharedCampaignCode: String,
    private val loadInFlight: MutableState<Boolean>,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val revealStore: CashAssistRevealStore,
    private val state: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(message: String) {
        RewardAdManager.clearPreparedCashAssistToken()
        actionLoading.value = false
        toast(message)
        // The reload gets the same state holders as the rest of the screen, so it can replace the
        // loading flags, the reveal, the campaign data and the retry code directly.
        loadCashAssistCampaign(
            sharedCampaignCode,
            actionLoading,
            loadInFlight,
            activeReveal,
            requestRevision,
            loading,
            revealStore,
            toast,
            state,
            retryCapsuleCode
        )
    }
}
