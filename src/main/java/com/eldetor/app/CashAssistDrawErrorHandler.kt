/*
 * Handles the status code of a failed capsule-open request. Only 404 and 409 trigger any action:
 * the receipt for that capsule is removed from the reveal store, the retry code is cleared and the
 * campaign is reloaded through the shared states. Every other code leaves the receipt and the
 * retry code in place.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistDrawErrorHandler(
    private val revealStore: CashAssistRevealStore,
    private val data: CashAssistCampaignResponse,
    private val code: String,
    private val retryCapsuleCode: MutableState<String?>,
    private val sharedCampaignCode: String,
    private val actionLoading: MutableState<Boolean>,
    private val loadInFlight: MutableState<Boolean>,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val state: MutableState<CashAssistCampaignResponse?>,
) : (Int) -> Unit {
    /**
     * The parameter is the status, and it shadows the capsule-code field, which is why the clear
     * call uses this.code.
     */
    override fun invoke(code: Int) {
        // Not found or conflict: drop the stored receipt and reload the campaign.
        if (code == 404 || code == 409) {
            revealStore.clear(data.campaignCode, this.code)
            retryCapsuleCode.value = null
            loadCashAssistCampaign(
                sharedCampaignCode,
                actionLoading = actionLoading,
                loadInFlight = loadInFlight,
                activeReveal = activeReveal,
                requestRevision = requestRevision,
                loading = loading,
                revealStore = revealStore,
                toast = toast,
                state = state,
                retryCapsuleCode = retryCapsuleCode,
            )
        }
    }
}
