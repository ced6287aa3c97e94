/*
 * Wraps the reward rules of an invite summary as a lazy list item, rendering them through
 * InviteRuleCard.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.eldetor.app.data.InviteSummaryResponse

internal class InviteRuleItem(
    private val data: InviteSummaryResponse
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        InviteRuleCard(data.rewardRules)
    }
}
