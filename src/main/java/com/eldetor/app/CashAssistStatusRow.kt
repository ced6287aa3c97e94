/*
 * Renders one lazy-list row with a verification status line on the left and a refresh link on the
 * right. The status text is chosen from the response's ad receipts. The link reloads the campaign
 * through CashAssistRefreshClick, using the same state handles the row was built with. The link
 * reads actionLoading and loadInFlight during composition, so its enabled state follows those
 * flags on recomposition.
 */
package com.eldetor.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * response is used only to pick the status text; every other argument is passed through to the
 * refresh action.
 */
internal class CashAssistStatusRow(
    private val response: CashAssistCampaignResponse?,
    private val actionLoading: MutableState<Boolean>,
    private val loadInFlight: MutableState<Boolean>,
    private val sharedCampaignCode: String,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val revealStore: CashAssistRevealStore,
    private val toast: (String) -> Unit,
    private val campaignState: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The status text is weighted 1f and takes the free width, so the link stays at the end;
        // Top alignment keeps the link level with the first text line.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // A null response or an empty adReceipts list gives the second message; only a
            // non-empty list selects the first.
            Text(
                if (!response?.adReceipts.isNullOrEmpty()) {
                    "有广告记录核验中 / 待复核，勿重复观看"
                } else {
                    "进度由服务端核验后同步"
                },
                modifier = Modifier.weight(1f),
                color = AssistMuted,
                fontSize = 11.sp,
            )
            // Refresh is disabled while an action or a load is still running.
            Text(
                "刷新",
                modifier = Modifier.clickable(
                    enabled = !actionLoading.value && !loadInFlight.value,
                    onClick = CashAssistRefreshClick(
                        sharedCampaignCode,
                        actionLoading,
                        loadInFlight,
                        activeReveal,
                        requestRevision,
                        loading,
                        revealStore,
                        toast,
                        campaignState,
                        retryCapsuleCode,
                    ),
                ),
                color = AssistRed,
                fontSize = 12.sp,
            )
        }
    }
}
