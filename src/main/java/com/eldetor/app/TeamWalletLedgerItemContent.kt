/*
 * Renders one ledger entry of a lazy list: the item at the given index is drawn by
 * TeamLatestIncomeRow, followed by a full-width 1dp divider in TeamDivider colour.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.TeamWalletLedgerItem

class TeamWalletLedgerItemContent(
    private val list: List<TeamWalletLedgerItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within list bounds, or this throws; null entries are passed to the
        // row unchanged.
        val item = list[index]
        TeamLatestIncomeRow(item)
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(TeamDivider))
    }
}
