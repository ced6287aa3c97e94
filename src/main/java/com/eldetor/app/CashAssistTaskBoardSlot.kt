/*
 * Renders a progress overview from one campaign snapshot, then a 10 dp gap, then the task board
 * from a second snapshot, so progress and tasks can show different data.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistTaskItem

internal class CashAssistTaskBoardSlot(
    private val displayedProgressData: CashAssistCampaignResponse,
    private val data: CashAssistCampaignResponse,
    private val loading: Boolean,
    private val activeReveal: CashAssistCapsuleReveal?,
    private val onTaskAction: (CashAssistTaskItem) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CashAssistProgressOverview(displayedProgressData)
        Spacer(Modifier.height(10.dp))
        CashAssistTaskBoard(
            data = data,
            loading = loading || activeReveal != null,
            onTaskAction = onTaskAction
        )
    }
}
