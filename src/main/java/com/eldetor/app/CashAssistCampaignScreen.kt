/*
 * Shows the friend-help cash campaign page and holds the network helpers that load and change it.
 * The screen keeps all page state in remembered MutableStates and hands the same holders to
 * loadCashAssistCampaign, postCashAssistRequest and the verified-ad pair, which write results back
 * into state so the LazyColumn recomposes. Three values coordinate the calls: loadInFlight stops
 * overlapping loads, actionLoading blocks both loads and new actions, and requestRevision, bumped
 * by every action, lets a load drop an answer that an action may have outdated. A verified ad runs
 * prepare, reward video, then confirm, and the confirm step goes through postCashAssistRequest
 * like any other action.
 */
package com.eldetor.app

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CashAssistAdReceipt
import com.eldetor.app.data.CashAssistAdRequest
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistClaimTokenRequest
import com.eldetor.app.data.CashAssistPrepareAdRequest
import com.eldetor.app.data.UserSession
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The friend-help campaign page: the owner's own campaign when [sharedCampaignCode] is blank,
 * else the campaign a friend shared (the owner view again when it is the viewer's own).
 */
@Composable
internal fun CashAssistCampaignScreen(
    sharedCampaignCode: String,
    onBack: () -> Unit,
    onGoSign: () -> Unit,
    onGoMall: () -> Unit,
    showRewardVideoForScene: (actualScene: String, onVerified: () -> Unit, onFailure: (String) -> Unit) -> Unit,
    toast: (String) -> Unit,
) {
    val context = LocalContext.current
    // Null until the first successful load or action; the list below branches on it.
    val state = remember { mutableStateOf<CashAssistCampaignResponse?>(null) }
    // Only the first-load placeholder: any load answer or successful action clears it.
    val loading = remember { mutableStateOf(true) }
    val loadInFlight = remember { mutableStateOf(false) }
    val actionLoading = remember { mutableStateOf(false) }
    val capsuleDrawLoading = remember { mutableStateOf(false) }
    val activeReveal = remember { mutableStateOf<CashAssistCapsuleReveal?>(null) }
    // Incremented by each action; a load compares it with the value it captured when it started.
    val requestRevision = remember { mutableStateOf(0) }
    // Holds a capsule code while a stored receipt is not yet settled, and is cleared when that
    // receipt can no longer be opened.
    val retryCapsuleCode = remember { mutableStateOf<String?>(null) }
    // Remembered without a key, so it keeps the user id read on first composition.
    val revealStore = remember { CashAssistRevealStore(context, UserSession.userId) }
    val soundController = rememberCashAssistSoundController()
    // Keyed on the shared code, so a new code cancels the effect and starts it again; it receives
    // the same state holders as the rest of the screen.
    LaunchedEffect(sharedCampaignCode) {
        cashAssistCampaignPoll(sharedCampaignCode, actionLoading, loadInFlight, activeReveal, requestRevision, loading, revealStore, toast, state, retryCapsuleCode)
    }
    // Reading state.value during composition makes every write to it recompose the list.
    val data = state.value
    // Built once per composition and placed in both the friend branch and the owner branch.
    val statusRow = CashAssistStatusRow(data, actionLoading, loadInFlight, sharedCampaignCode, activeReveal, requestRevision, loading, revealStore, toast, state, retryCapsuleCode)
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFFFF4EC))) {
        cashAssistHeaderItem(onBack)()
        when {
            // With no data, the loading flag shows a placeholder card; once a first load has
            // failed, the unavailable item is shown instead.
            data == null -> item {
                if (loading.value) AssistCard("") { Text("活动加载中…", color = AssistMuted) }
                else with(CashAssistUnavailableItem(sharedCampaignCode, actionLoading, loadInFlight, activeReveal, requestRevision, loading, revealStore, toast, state, retryCapsuleCode)) { invoke() }
            }
            // A shared code that points at the viewer's own campaign (selfCampaign) falls through
            // to the owner branches below.
            sharedCampaignCode.isNotBlank() && !data.selfCampaign -> {
                item { CashAssistHeroItem(data) }
                cashAssistFriendItem(data, actionLoading, soundController, activeReveal, requestRevision, toast, sharedCampaignCode, revealStore, loading, state, retryCapsuleCode, context, showRewardVideoForScene, loadInFlight)()
                item { with(statusRow) { invoke() } }
                cashAssistContributionItem(data)()
                cashAssistRulesItem(data)()
            }
            // An owner who has not joined yet sees the join hero, odds, thresholds and rules
            // instead of the owner block.
            !data.joined -> {
                item { CashAssistJoinHeroItem(data, soundController, actionLoading, activeReveal, requestRevision, toast, sharedCampaignCode, revealStore, loading, state, retryCapsuleCode)(this) }
                item { CashAssistDrawOddsItem(data)(this) }
                item { CashAssistDualThresholdsItem(data) }
                item { CashAssistRulesItem(data)(this) }
            }
            else -> {
                item { CashAssistOwnerItemContent(data, soundController, actionLoading, capsuleDrawLoading, activeReveal, retryCapsuleCode, revealStore, toast, sharedCampaignCode, loadInFlight, requestRevision, loading, state, context, onGoSign, onGoMall, showRewardVideoForScene) }
                item { with(statusRow) { invoke() } }
            }
        }
    }
}

/** The body message of a failed answer (also from an HTTP error body), else [fallback]. */
private fun <T> Response<ApiResponse<T>>.failureMessage(fallback: String): String =
    body()?.message?.ifBlank { null }
        ?: runCatching { JSONObject(errorBody()!!.string()).optString("message") }.getOrNull()?.ifBlank { null }
        ?: fallback

/**
 * Reads the campaign (the shared one when a code is given). A load is skipped while another load
 * or an action runs, and an answer is dropped when an action started meanwhile.
 */
internal fun loadCashAssistCampaign(
    sharedCampaignCode: String,
    actionLoading: MutableState<Boolean>,
    loadInFlight: MutableState<Boolean>,
    activeReveal: MutableState<CashAssistCapsuleReveal?>,
    requestRevision: MutableState<Int>,
    loading: MutableState<Boolean>,
    revealStore: CashAssistRevealStore,
    toast: (String) -> Unit,
    state: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCode: MutableState<String?>,
) {
    // A skipped load is not queued, so it only happens if something calls this again later.
    if (loadInFlight.value || actionLoading.value) return
    loadInFlight.value = true
    // Captured so the answer can be matched against actions started after this point.
    val revision = requestRevision.value
    val call = if (sharedCampaignCode.isBlank()) ApiClient.service.cashAssistCurrent() else ApiClient.service.sharedCashAssist(sharedCampaignCode)
    call.enqueue(object : Callback<ApiResponse<CashAssistCampaignResponse>> {
        override fun onResponse(call: Call<ApiResponse<CashAssistCampaignResponse>>, response: Response<ApiResponse<CashAssistCampaignResponse>>) {
            // Both flags are cleared before the revision check, so a dropped answer still ends the
            // placeholder and frees the next load.
            loadInFlight.value = false
            loading.value = false
            // Example: a load starts at revision 4, an action moves it to 5, and the load's answer
            // is discarded because the action's own answer carries newer data.
            if (revision != requestRevision.value) return
            val data = response.body()?.data
            // Needs HTTP success, a body code of 200 and non-null data; any other answer keeps the
            // current state.
            if (!response.isSuccessful || response.body()?.code != 200 || data == null) {
                // Only a page with nothing shown gets a toast; failed refreshes of an existing
                // page stay silent.
                if (state.value == null) toast(response.failureMessage("暂时无法读取活动"))
                return
            }
            state.value = data
            // A draw interrupted before its result was shown is resumed from the local receipt.
            val receipt = revealStore.read(data.campaignCode)?.resolve(data) ?: return
            // A stored receipt has three outcomes: one that can no longer be opened is cleared
            // along with the retry, a settled one is saved again and shown, and any other stays as
            // a pending retry.
            if (receipt.noLongerOpenable(data)) {
                revealStore.clear(data.campaignCode, receipt.capsuleCode)
                retryCapsuleCode.value = null
            } else if (receipt.settled) {
                revealStore.save(data.campaignCode, receipt)
                // A restored reveal never replaces one already on screen.
                if (activeReveal.value == null) activeReveal.value = receipt.reveal(restored = true)
            } else {
                retryCapsuleCode.value = receipt.capsuleCode
            }
        }

        override fun onFailure(call: Call<ApiResponse<CashAssistCampaignResponse>>, t: Throwable) {
            loadInFlight.value = false
            loading.value = false
            // Network failures follow the same rule: no toast when the answer is stale or a page
            // is already shown.
            if (revision == requestRevision.value && state.value == null) toast("网络异常，请稍后重试")
        }
    })
}

/**
 * Runs one campaign action. Ignored while another action runs; a success replaces the page data,
 * toasts [successMessage] (when not blank) and calls [onSuccess]; a failure toasts the server's
 * message when [toastErrors] and hands the HTTP status to [onError].
 */
internal fun postCashAssistRequest(
    actionLoading: MutableState<Boolean>,
    activeReveal: MutableState<CashAssistCapsuleReveal?>,
    requestRevision: MutableState<Int>,
    toast: (String) -> Unit,
    sharedCampaignCode: String,
    revealStore: CashAssistRevealStore,
    loading: MutableState<Boolean>,
    state: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCode: MutableState<String?>,
    request: Call<ApiResponse<CashAssistCampaignResponse>>,
    successMessage: String,
    onSuccess: (CashAssistCampaignResponse) -> Unit = CashAssistPostResponseNoopAction,
    onFinally: () -> Unit = CashAssistPostNoopAction,
    toastErrors: Boolean = true,
    onError: (Int) -> Unit = CashAssistPostIntNoopAction,
) {
    // A tap during another action is ignored without calling any callback.
    if (actionLoading.value) return
    actionLoading.value = true
    // Any load already in flight will now discard its answer, and loadCashAssistCampaign refuses
    // to start until actionLoading is cleared.
    requestRevision.value++
    request.enqueue(object : Callback<ApiResponse<CashAssistCampaignResponse>> {
        override fun onResponse(call: Call<ApiResponse<CashAssistCampaignResponse>>, response: Response<ApiResponse<CashAssistCampaignResponse>>) {
            // Cleared before the callbacks run, so onSuccess, onError or onFinally may start a
            // follow-up action.
            actionLoading.value = false
            val data = response.body()?.data
            if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                state.value = data
                // Ends the first-load placeholder when an action answers before any load has.
                loading.value = false
                if (successMessage.isNotBlank()) toast(successMessage)
                onSuccess(data)
            } else {
                if (toastErrors) toast(response.failureMessage("操作失败，请稍后重试"))
                // HTTP success uses the body code, falling back to the HTTP status when the body
                // is null, and HTTP failure uses the status. Example: HTTP 200 with body code 409
                // gives 409, HTTP 200 with code 200 but null data gives 200, and HTTP 503 gives
                // 503.
                onError(if (response.isSuccessful) response.body()?.code ?: response.code() else response.code())
            }
            onFinally()
        }

        // A network failure does not call onError, so callers that act on error codes, such as the
        // kept ad token, see no change.
        override fun onFailure(call: Call<ApiResponse<CashAssistCampaignResponse>>, t: Throwable) {
            actionLoading.value = false
            if (toastErrors) toast("网络异常，请稍后重试")
            onFinally()
        }
    })
}

/**
 * A verified-ad assist ([sceneStrategy] "friend") or the owner's daily ad task ("owner"): the
 * server prepares a claim token, the reward video plays under the "cash_assist" scene with that
 * token, and the token is then confirmed. A token whose confirmation did not get through is kept
 * and sent again on the next tap, without another ad.
 */
internal fun startCashAssistVerifiedAd(
    context: Context,
    actionLoading: MutableState<Boolean>,
    soundController: CashAssistSoundController,
    activeReveal: MutableState<CashAssistCapsuleReveal?>,
    requestRevision: MutableState<Int>,
    toast: (String) -> Unit,
    sharedCampaignCode: String,
    revealStore: CashAssistRevealStore,
    loading: MutableState<Boolean>,
    state: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCode: MutableState<String?>,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    loadInFlight: MutableState<Boolean>,
    sceneStrategy: String,
    campaignCode: String,
) {
    // Busy taps are ignored before any stored token is looked at.
    if (actionLoading.value) return
    val pendingPreferences = context.getSharedPreferences("cash_assist_verified_ads", Context.MODE_PRIVATE)
    // One token slot per user, scene and campaign, e.g. user 42 helping campaign ABC uses
    // "42:friend:ABC".
    val pendingKey = "${UserSession.userId}:$sceneStrategy:$campaignCode"
    // A kept non-blank token is confirmed straight away with no ad prepared or played, and
    // postCashAssistRequest sets the busy flag itself.
    pendingPreferences.getString(pendingKey, null)?.takeIf { it.isNotBlank() }?.let { token ->
        startVerifiedAdConfirm(pendingPreferences, pendingKey, sceneStrategy, campaignCode, soundController, actionLoading, activeReveal, requestRevision, toast, sharedCampaignCode, revealStore, loading, state, retryCapsuleCode, token)
        return
    }
    // Set before preparing and left set while the ad plays; both ad callbacks receive
    // actionLoading.
    actionLoading.value = true
    ApiClient.service.prepareCashAssistAd(CashAssistPrepareAdRequest(campaignCode, sceneStrategy)).enqueue(object : Callback<ApiResponse<CashAssistAdReceipt>> {
        override fun onResponse(call: Call<ApiResponse<CashAssistAdReceipt>>, response: Response<ApiResponse<CashAssistAdReceipt>>) {
            val receipt = response.body()?.data
            // shouldPlay false ends the flow like an error, and the receipt's own message is
            // preferred over the server failure message.
            if (!response.isSuccessful || response.body()?.code != 200 || receipt == null || !receipt.shouldPlay) {
                actionLoading.value = false
                toast(receipt?.message?.ifBlank { null } ?: response.failureMessage("广告准备失败，请稍后重试"))
                return
            }
            // The token reaches RewardAdManager before the video starts under the "cash_assist"
            // scene.
            RewardAdManager.prepareCashAssistToken(receipt.claimToken)
            showRewardVideoForScene(
                "cash_assist",
                CashAssistVerifiedAdConfirmAction(receipt.claimToken, actionLoading, pendingPreferences, pendingKey, sceneStrategy, campaignCode, soundController, activeReveal, requestRevision, toast, sharedCampaignCode, revealStore, loading, state, retryCapsuleCode),
                CashAssistVerifiedAdFailureAction(toast, actionLoading, sharedCampaignCode, loadInFlight, activeReveal, requestRevision, loading, revealStore, state, retryCapsuleCode),
            )
        }

        // A failed prepare stores no token, so the next tap starts a fresh prepare.
        override fun onFailure(call: Call<ApiResponse<CashAssistAdReceipt>>, t: Throwable) {
            actionLoading.value = false
            toast("网络异常，请稍后重试")
        }
    })
}

/** Confirms a watched ad's claim token; the kept token is dropped once the server has decided. */
internal fun startVerifiedAdConfirm(
    pendingPreferences: SharedPreferences,
    pendingKey: String,
    purpose: String,
    campaignCode: String,
    soundController: CashAssistSoundController,
    actionLoading: MutableState<Boolean>,
    activeReveal: MutableState<CashAssistCapsuleReveal?>,
    requestRevision: MutableState<Int>,
    toast: (String) -> Unit,
    sharedCampaignCode: String,
    revealStore: CashAssistRevealStore,
    loading: MutableState<Boolean>,
    state: MutableState<CashAssistCampaignResponse?>,
    retryCapsuleCode: MutableState<String?>,
    token: String,
) {
    // Saved before the request, so a confirmation lost to a network failure or a closed app is
    // sent again on the next tap for the same scene and campaign.
    pendingPreferences.edit().putString(pendingKey, token).apply()
    // The token is removed on success or on a 4xx code, where the server has made its decision; a
    // 5xx code, a network failure or a 200 answer without data keeps it for another try.
    postCashAssistRequest(
        actionLoading, activeReveal, requestRevision, toast, sharedCampaignCode, revealStore, loading, state, retryCapsuleCode,
        request = if (purpose == "owner") {
            ApiClient.service.completeCashAssistOwnerAd(CashAssistClaimTokenRequest(token))
        } else {
            ApiClient.service.adCashAssist(CashAssistAdRequest(campaignCode, token))
        },
        successMessage = "",
        onSuccess = {
            pendingPreferences.edit().remove(pendingKey).apply()
            soundController.playAssistSuccess()
        },
        onError = { if (it in 400..499) pendingPreferences.edit().remove(pendingKey).apply() },
    )
}
