/*
 * Wires the campaign owner's screen by passing the current busy flags, reveal and retry state to
 * CashAssistOwnerExperience, along with one handler for each user action. The draw and
 * reveal-dismiss handlers are CashAssistDrawAction and CashAssistRevealDismissAction objects.
 * Server calls go through postCashAssistRequest or startCashAssistVerifiedAd. All of these receive
 * the same caller-owned MutableState objects, so their writes to loading, state, activeReveal and
 * retryCapsuleCode reach this item on its next composition. Invite and copy both use data.shareUrl
 * formatted by CashAssistInvitePayload, and both show only a toast while that URL is blank. Task
 * taps are routed by task key, and onClaim posts the reward claim with a balance-credited success
 * message.
 */
package com.eldetor.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistTaskItem
import com.eldetor.app.invite.CashAssistInvitePayload

/**
 * This function keeps no state of its own, and every MutableState parameter belongs to the caller.
 * The values of actionLoading, capsuleDrawLoading, activeReveal and retryCapsuleCode are read
 * below during composition, so a change to any of them recomposes this item.
 */
@Composable
internal fun LazyItemScope.CashAssistOwnerItemContent(
    data: CashAssistCampaignResponse,
    soundController: CashAssistSoundController,
    actionLoading: MutableState<Boolean>,
    capsuleDrawLoading: MutableState<Boolean>,
    activeReveal: MutableState<CashAssistCapsuleReveal?>,
    retryCapsuleCode: MutableState<String?>,
    revealStore: CashAssistRevealStore,
    toast: (String) -> Unit,
    sharedCampaignCode: String,
    loadInFlight: MutableState<Boolean>,
    requestRevision: MutableState<Int>,
    loading: MutableState<Boolean>,
    state: MutableState<CashAssistCampaignResponse?>,
    context: Context,
    onGoSign: () -> Unit,
    onGoMall: () -> Unit,
    showRewardVideoForScene: (actualScene: String, onVerified: () -> Unit, onFailure: (String) -> Unit) -> Unit
) {
    // onPrimary is given the draw action and onDraw the reveal-dismiss action. Both are rebuilt on
    // every composition with the current data, so they never act on an older campaign response.
    CashAssistOwnerExperience(
        data = data,
        actionBusy = actionLoading.value,
        capsuleBusy = capsuleDrawLoading.value,
        capsuleReveal = activeReveal.value,
        hasRetry = retryCapsuleCode.value != null,
        onPrimary = CashAssistDrawAction(
                    revealStore = revealStore,
                    data = data,
                    toast = toast,
                    activeReveal = activeReveal,
                    actionLoading = actionLoading,
                    capsuleDrawLoading = capsuleDrawLoading,
                    retryCapsuleCode = retryCapsuleCode,
                    sharedCampaignCode = sharedCampaignCode,
                    loadInFlight = loadInFlight,
                    requestRevision = requestRevision,
                    loading = loading,
                    state = state
                ),
        onDraw = CashAssistRevealDismissAction(
                    activeReveal = activeReveal,
                    revealStore = revealStore,
                    data = data,
                    sharedCampaignCode = sharedCampaignCode,
                    actionLoading = actionLoading,
                    loadInFlight = loadInFlight,
                    requestRevision = requestRevision,
                    loading = loading,
                    toast = toast,
                    state = state,
                    retryCapsuleCode = retryCapsuleCode
                ),
        onInvite = {
                    if (data.shareUrl.isBlank()) {
                        // isBlank treats an empty or whitespace-only shareUrl as not ready, so the
                        // user gets a toast and no share sheet opens.
                        toast("分享链接准备中")
                    } else {
                        // ACTION_SEND with a text/plain type offers the formatted invite text to
                        // any app that accepts shared plain text.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(
                                Intent.EXTRA_TEXT,
                                CashAssistInvitePayload.format(data.shareUrl)
                            )
                        }
                        // Wrapping the intent in a chooser makes the user pick a target app each
                        // time, with the second argument as the chooser title.
                        context.startActivity(Intent.createChooser(intent, "邀请好友助力"))
                    }
                },
        onCopy = {
                    if (data.shareUrl.isBlank()) {
                        // The copy path checks the same blank-URL condition as invite but shows
                        // its own not-ready toast.
                        toast("分享口令准备中")
                    } else {
                        // Casting to ClipboardManager matches the service that CLIPBOARD_SERVICE
                        // returns on Android.
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip carries the same formatted payload as the share intent and
                        // replaces whatever was on the primary clip.
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(
                                "好友助力口令",
                                CashAssistInvitePayload.format(data.shareUrl)
                            )
                        )
                        // This toast runs only after setPrimaryClip returns, so it confirms the
                        // copy.
                        toast("邀请口令已复制")
                    }
                },
        onTask = { task: CashAssistTaskItem ->
                    when (task.key) {
                        "invite" -> {
                            // This repeats the onInvite logic inline, so a change to the invite
                            // text or the blank check must be made in both places.
                            if (data.shareUrl.isBlank()) {
                                toast("分享链接准备中")
                            } else {
                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(
                                        Intent.EXTRA_TEXT,
                                        CashAssistInvitePayload.format(data.shareUrl)
                                    )
                                }
                                context.startActivity(Intent.createChooser(intent, "邀请好友助力"))
                            }
                        }
                        "sign" -> onGoSign()
                        "mall_visit" -> onGoMall()
                        // A finished but unclaimed ad task is claimed; an unfinished one starts the verified ad.
                        "daily_ad" -> if (task.completed && !task.claimed) {
                            // The claim request is created here from ApiClient.service and handed
                            // to postCashAssistRequest together with the shared states.
                            // successMessage and the sound callback are passed for the helper to
                            // use when the claim succeeds.
                            postCashAssistRequest(
                                actionLoading = actionLoading,
                                activeReveal = activeReveal,
                                requestRevision = requestRevision,
                                toast = toast,
                                sharedCampaignCode = sharedCampaignCode,
                                revealStore = revealStore,
                                loading = loading,
                                state = state,
                                retryCapsuleCode = retryCapsuleCode,
                                request = ApiClient.service.claimCashAssistOwnerTask(),
                                successMessage = "获得1颗待抽取助力球",
                                onSuccess = {
                                    soundController.playAssistSuccess()
                                }
                            )
                        } else if (!task.completed) {
                            // An unfinished task starts a verified rewarded ad with sceneStrategy
                            // "owner" and this campaign's code. A task that is completed and
                            // already claimed matches neither condition, so the tap does nothing.
                            // The syncing toast below only covers task keys not listed in this
                            // when.
                            startCashAssistVerifiedAd(
                                context = context,
                                actionLoading = actionLoading,
                                soundController = soundController,
                                activeReveal = activeReveal,
                                requestRevision = requestRevision,
                                toast = toast,
                                sharedCampaignCode = sharedCampaignCode,
                                revealStore = revealStore,
                                loading = loading,
                                state = state,
                                retryCapsuleCode = retryCapsuleCode,
                                showRewardVideoForScene = showRewardVideoForScene,
                                loadInFlight = loadInFlight,
                                sceneStrategy = "owner",
                                campaignCode = data.campaignCode
                            )
                        }
                        else -> toast("任务状态正在同步")
                    }
                },
        onClaim = {
                    postCashAssistRequest(
                        actionLoading = actionLoading,
                        activeReveal = activeReveal,
                        requestRevision = requestRevision,
                        toast = toast,
                        sharedCampaignCode = sharedCampaignCode,
                        revealStore = revealStore,
                        loading = loading,
                        state = state,
                        retryCapsuleCode = retryCapsuleCode,
                        request = ApiClient.service.claimCashAssistReward(),
                        successMessage = "现金奖励已发放到余额"
                    )
                },
        soundController = soundController
    )
}
