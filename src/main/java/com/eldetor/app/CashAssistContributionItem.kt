/*
 * Returns a lazy list content lambda that adds a single item showing the campaign's contributions.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListScope
import com.eldetor.app.data.CashAssistCampaignResponse

fun cashAssistContributionItem(data: CashAssistCampaignResponse): LazyListScope.() -> Unit = {
    item {
        CashAssistContributionList(data.contributions)
    }
}
