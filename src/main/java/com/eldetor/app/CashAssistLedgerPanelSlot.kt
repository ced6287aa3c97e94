/*
 * Stores campaign data and renders CashAssistLedgerPanel with it each time it is invoked as a
 * composable.
 */
package com.eldetor.app

import androidx.compose.runtime.Composable

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistLedgerPanelSlot(
    private val data: CashAssistCampaignResponse
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CashAssistLedgerPanel(data)
    }
}
