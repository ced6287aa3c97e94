/*
 * Builds a lazy list item that holds the friend assist actions and connects its two buttons to the
 * shared request and reward-ad flows. The basic button goes through postCashAssistRequest with the
 * basic assist call. The verified-ad button passes control to startCashAssistVerifiedAd, which
 * also receives the ad player callback and the in-flight load flag. Both paths get the same state
 * holders, reveal store and toast. Whichever path runs therefore updates the campaign, reveal and
 * retry state the whole screen shares.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.CashAssistCampaignRequest
import com.eldetor.app.data.CashAssistCampaignResponse

/**
 * The returned lambda only registers the item, and nothing is sent until a button is pressed. data
 * is captured when the lambda is built, so both buttons send the campaign code of that snapshot. A
 * newer campaign response therefore needs the lambda to be built again.
 */
internal fun cashAssistFriendItem(
    data: CashAssistCampaignResponse,
    actionLoadingState: MutableState<Boolean>,
    soundController: CashAssistSoundController,
    activeRevealState: MutableState<CashAssistCapsuleReveal?>,
    requestRevisionState: MutableState<Int>,
    toast: (String) -> Unit,
    sharedCampaignCode: String,
    revealStore: CashAssistRevealStore,
    loadingState: MutableState<Boolean>,
    campaignState: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCodeState: MutableState<String?>,
    context: Context,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    loadInFlightState: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    item {
        // Reading actionLoadingState.value inside the item makes the buttons follow the shared
        // loading flag. The basic request is built each time onBasic fires. The success sound
        // plays only through onSuccess, and the ad flow runs under the "friend" scene.
        CashAssistFriendActions(
            data = data,
            loading = actionLoadingState.value,
            onBasic = {
                postCashAssistRequest(
                    actionLoadingState,
                    activeRevealState,
                    requestRevisionState,
                    toast,
                    sharedCampaignCode,
                    revealStore,
                    loadingState,
                    campaignState,
                    retryCapsuleCodeState,
                    request = ApiClient.service.basicCashAssist(CashAssistCampaignRequest(campaignCode = data.campaignCode)),
                    successMessage = "基础助力成功",
                    onSuccess = { soundController.playAssistSuccess() },
                )
            },
            onVerifiedAd = {
                startCashAssistVerifiedAd(
                    context,
                    actionLoadingState,
                    soundController,
                    activeRevealState,
                    requestRevisionState,
                    toast,
                    sharedCampaignCode,
                    revealStore,
                    loadingState,
                    campaignState,
                    retryCapsuleCodeState,
                    showRewardVideoForScene,
                    loadInFlightState,
                    sceneStrategy = "friend",
                    campaignCode = data.campaignCode,
                )
            },
        )
    }
}
