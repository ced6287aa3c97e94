/*
 * Runs a draw against the campaign data held in memory and publishes the resulting data and reveal
 * through the two shared states.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistPreviewDrawAction(
    private val previewReveal: MutableState<CashAssistCapsuleReveal?>,
    private val previewData: MutableState<CashAssistCampaignResponse?>
) : () -> Unit {
    override fun invoke() {
        // A draw happens only while no reveal is showing; null data or a null draw result leaves
        // both states unchanged.
        if (previewReveal.value == null) {
            previewData.value?.drawPreviewCapsule()?.let { result ->
                previewData.value = result.data
                previewReveal.value = result.reveal
            }
        }
    }
}
