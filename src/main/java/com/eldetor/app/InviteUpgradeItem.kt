package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse

// Upgrade progress list item; counts as loaded only when both summary and member level are present.
internal class InviteUpgradeItem(
    private val data: InviteSummaryResponse,
    private val memberLevelState: MutableState<MemberLevelResponse?>,
    private val summaryState: MutableState<InviteSummaryResponse?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Needs both summary and member level, unlike the statistic card, so a missing member
        // level keeps this card unloaded after the summary arrives.
        InviteUpgradeProgressCard(
            data = data,
            memberLevel = memberLevelState.value,
            isDataLoaded = summaryState.value != null && memberLevelState.value != null
        )
    }
}
