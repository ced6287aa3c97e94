/*
 * Lazy-list item that shows the draw odds card built from the campaign's drawOptions; it does not
 * use the LazyItemScope argument.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistDrawOddsItem(
    private val data: CashAssistCampaignResponse,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        CashAssistDrawOddsCard(drawOptions = data.drawOptions)
    }
}
