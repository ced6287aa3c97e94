/*
 * Turns the join action into a no-argument click callback. On each invocation it calls
 * joinCashAssist on ApiClient.service and builds a new CashAssistRevealHandler, then hands both to
 * postCashAssistRequest together with a fixed message and the screen's state handles. The handler
 * writes into the same activeReveal state that this class holds.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * Implements () -> Unit, so an instance can be passed straight to an onClick parameter.
 */
internal class CashAssistJoinClick(
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val actionLoading: MutableState<Boolean>,
    private val requestRevision: MutableState<Int>,
    private val toast: (String) -> Unit,
    private val sharedCampaignCode: String,
    private val revealStore: CashAssistRevealStore,
    private val loading: MutableState<Boolean>,
    private val campaignState: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // joinCashAssist() is evaluated on each click, before postCashAssistRequest runs.
        // That call gets the success message and the target-reveal handler.
        postCashAssistRequest(
            actionLoading,
            activeReveal,
            requestRevision,
            toast,
            sharedCampaignCode,
            revealStore,
            loading,
            campaignState,
            retryCapsuleCode,
            ApiClient.service.joinCashAssist(),
            "现金目标已由服务端抽取并锁定",
            CashAssistRevealHandler(activeReveal),
        )
    }
}
