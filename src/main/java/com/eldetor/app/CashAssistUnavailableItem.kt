/*
 * Fills a lazy-list item with the campaign-unavailable state by delegating to
 * CashAssistUnavailable. The retry action it passes reloads the campaign through
 * loadCashAssistCampaign with the same arguments the refresh link uses, so both paths update the
 * same shared state.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Holds only state handles and values to pass through; it reads none of them itself.
 */
internal class CashAssistUnavailableItem(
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
) {
    /**
     * A new retry action is built on each recomposition of this item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // CashAssistUnavailable receives the message and a CashAssistRetryLoadClick as its action.
        // That action forwards the same state handles as the refresh link.
        CashAssistUnavailable(
            "暂时无法读取活动",
            CashAssistRetryLoadClick(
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
            ),
        )
    }
}
