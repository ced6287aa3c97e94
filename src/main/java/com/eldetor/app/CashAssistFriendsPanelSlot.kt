/*
 * Stores campaign data and share and copy callbacks, and renders CashAssistFriendsPanel with
 * exactly those values each time it is invoked as a composable.
 */
package com.eldetor.app

import androidx.compose.runtime.Composable

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistFriendsPanelSlot(
    private val data: CashAssistCampaignResponse,
    private val onShare: () -> Unit,
    private val onCopy: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CashAssistFriendsPanel(data, onShare, onCopy)
    }
}
