package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListScope
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Adds one item that passes the rules and both qualification fields through unchanged.
 */
fun cashAssistRulesItem(data: CashAssistCampaignResponse): LazyListScope.() -> Unit = {
    item {
        CashAssistTransparentRules(
            rules = data.rules,
            effectiveUserRequiredAds = data.effectiveUserRequiredAds,
            amountOnlyQualification = data.amountOnlyQualification,
        )
    }
}
