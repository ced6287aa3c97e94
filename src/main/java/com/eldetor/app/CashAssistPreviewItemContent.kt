/*
 * Renders the owner experience inside a lazy list item from local preview state, with loading
 * always passed as false. The draw and clear-reveal actions change the two shared state holders,
 * and the content is then recomposed with the new data and reveal. The other callbacks are shared
 * no-op objects.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistPreviewItemContent(
    private val previewReveal: MutableState<CashAssistCapsuleReveal?>,
    private val previewData: MutableState<CashAssistCampaignResponse?>,
    private val initialTab: CashAssistPageTab
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val normalized = previewData.value
        CashAssistOwnerExperience(
            data = normalized,
            loading = false,
            capsuleReveal = previewReveal.value,
            onDraw = remember(previewReveal, previewData) {
                CashAssistPreviewDrawAction(previewReveal, previewData)
            },
            onClearReveal = remember(previewReveal) {
                CashAssistPreviewClearRevealAction(previewReveal)
            },
            onViewPrize = CashAssistPreviewViewPrizeAction,
            onPlay = CashAssistPreviewPlayAction,
            onOpenTask = CashAssistPreviewTaskItemAction,
            onRefresh = CashAssistPreviewRefreshAction,
            initialTab = initialTab
        )
    }
}
