/*
 * Closes the visible capsule reveal and reloads the campaign. The stored receipt is cleared only
 * when the reveal has a non-blank capsule code. A reveal with no code, or no reveal at all, closes
 * without touching the store but still triggers the reload.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistRevealDismissAction(
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val revealStore: CashAssistRevealStore,
    private val data: CashAssistCampaignResponse,
    private val sharedCampaignCode: String,
    private val actionLoading: MutableState<Boolean>,
    private val loadInFlight: MutableState<Boolean>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val state: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        activeReveal.value?.capsuleCode?.takeIf { it.isNotBlank() }?.let {
            revealStore.clear(data.campaignCode, it)
        }
        // The reveal is set to null before the reload, so the load call sees no active reveal.
        activeReveal.value = null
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
