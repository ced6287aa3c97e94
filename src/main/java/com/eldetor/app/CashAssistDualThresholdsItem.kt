/*
 * Renders the dual-thresholds section for a lazy list item by passing the campaign response
 * straight to CashAssistDualThresholds.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.CashAssistCampaignResponse

@Composable
fun LazyItemScope.CashAssistDualThresholdsItem(
    data: CashAssistCampaignResponse
) {
    CashAssistDualThresholds(data)
}
