/*
 * Lays out the team wallet page body as one lazy-list item, calling TeamWalletHeader,
 * TeamMembershipStrip, TeamWalletHero, TeamWalletActions, TeamUpgradeProgress, TeamIncomeBreakdown
 * and TeamLatestIncome in that order. onInvite feeds both the actions and the upgrade progress,
 * and onOpenLedger feeds both the breakdown and the latest income.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.TeamWalletSummaryResponse

/** 团队钱包页列表中的主体内容项。 */
internal class TeamWalletScreenBody(
    private val onBack: () -> Unit,
    private val data: TeamWalletSummaryResponse,
    private val onWithdraw: () -> Unit,
    private val onInvite: () -> Unit,
    private val onOpenLedger: (String) -> Unit,
    private val errorState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        TeamWalletHeader(onBack)
        TeamMembershipStrip(data)
        TeamWalletHero(data)
        TeamWalletActions(onWithdraw, onInvite)
        TeamUpgradeProgress(data, onInvite)
        TeamIncomeBreakdown(data, onOpenLedger)
        TeamLatestIncome(data.latestItems, onOpenLedger)
        // 读取错误状态，结果未使用
        errorState.value.isBlank()
    }
}
