/*
 * Stores campaign data and, when invoked as a composable, passes its rules,
 * effectiveUserRequiredAds and amountOnlyQualification fields to CashAssistTransparentRules.
 */
package com.eldetor.app

import androidx.compose.runtime.Composable

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistTransparentRulesSlot(
    private val data: CashAssistCampaignResponse
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CashAssistTransparentRules(
            rules = data.rules,
            effectiveUserRequiredAds = data.effectiveUserRequiredAds,
            amountOnlyQualification = data.amountOnlyQualification
        )
    }
}
