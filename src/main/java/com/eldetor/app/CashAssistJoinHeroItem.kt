/*
 * Lazy-list item that shows the join hero for the campaign. It passes in the current actionLoading
 * value and a join handler built from the same shared states the draw and dismiss actions use.
 * Because actionLoading.value is read during composition, a change to it recomposes this item and
 * updates the hero's loading display.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistJoinHeroItem(
    private val data: CashAssistCampaignResponse,
    private val soundController: CashAssistSoundController,
    private val actionLoading: MutableState<Boolean>,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val toast: (String) -> Unit,
    private val sharedCampaignCode: String,
    private val revealStore: CashAssistRevealStore,
    private val loading: MutableState<Boolean>,
    private val state: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        CashAssistJoinHero(
            data = data,
            actionLoading = actionLoading.value,
            soundController = soundController,
            onJoin = CashAssistJoinClick(
                activeReveal = activeReveal,
                actionLoading = actionLoading,
                requestRevision = requestRevision,
                toast = toast,
                sharedCampaignCode = sharedCampaignCode,
                revealStore = revealStore,
                loading = loading,
                campaignState = state,
                retryCapsuleCode = retryCapsuleCode,
            ),
        )
    }
}
