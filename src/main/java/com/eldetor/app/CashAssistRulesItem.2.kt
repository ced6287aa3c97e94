package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Lazy-list item for the rules card, passing the user's effective required ad count and the
 * amount-only qualification flag.
 */
internal class CashAssistRulesItem(
    private val data: CashAssistCampaignResponse,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        CashAssistTransparentRules(
            items = data.rules,
            requiredAds = data.effectiveUserRequiredAds,
            amountOnlyQualification = data.amountOnlyQualification,
        )
    }
}
