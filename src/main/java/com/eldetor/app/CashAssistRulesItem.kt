/*
 * Draws the campaign's transparent rules in two ways from one response. One is a lazy list content
 * lambda that adds a single item. The other is a class that draws the same rules when invoked from
 * composable code. Both pass the same three fields.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.CashAssistCampaignResponse

fun cashAssistRulesItem(data: CashAssistCampaignResponse): LazyListScope.() -> Unit = {
    item {
        CashAssistTransparentRules(
            rules = data.rules,
            effectiveUserRequiredAds = data.effectiveUserRequiredAds,
            amountOnlyQualification = data.amountOnlyQualification,
        )
    }
}

/**
 * Holds one campaign snapshot, and each invocation draws rules from that stored data, so a newer
 * campaign needs a new instance.
 */
internal class CashAssistRulesItem(
    private val data: CashAssistCampaignResponse,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        CashAssistTransparentRules(
            rules = data.rules,
            effectiveUserRequiredAds = data.effectiveUserRequiredAds,
            amountOnlyQualification = data.amountOnlyQualification,
        )
    }
}
