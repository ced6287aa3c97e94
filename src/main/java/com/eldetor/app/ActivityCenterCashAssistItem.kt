/*
 * Stores cash-assist campaign data, its loading and failure flags and a click callback, and when
 * invoked inside a lazy list item passes them unchanged to CashAssistActivityCard; the
 * LazyItemScope argument is not used.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.CashAssistCampaignResponse

internal class ActivityCenterCashAssistItem(
    private val cashAssist: CashAssistCampaignResponse,
    private val cashAssistLoading: Boolean,
    private val cashAssistFailed: Boolean,
    private val onCashAssist: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CashAssistActivityCard(
            data = cashAssist,
            loading = cashAssistLoading,
            failed = cashAssistFailed,
            onClick = onCashAssist
        )
    }
}
