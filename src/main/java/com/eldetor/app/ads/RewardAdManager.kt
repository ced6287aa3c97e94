/*
 * Runs the rewarded-video flow for named scenes, from gating a request to starting the ad SDK,
 * loading, showing and settling the reward. showRewardVideo checks the runtime config, the
 * per-scene interval and daily cap, and the shared request gate, then picks a claim token.
 * initAfterPrivacyAccepted, loadAndShow and showLoadedAd then run in that order through SDK
 * callbacks. Each failure or close path releases the scene in the gate and calls
 * refreshActionButtons, so the Compose button text and enabled state follow the gate's countdowns.
 * Per show, one RewardConfirmationGate decides whether onReward or onFail runs, and each granted
 * reward bumps a per-day count in shared preferences.
 */
package com.eldetor.app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.eldetor.app.data.AdRewardEvidenceRequest
import com.eldetor.app.data.UserSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class RewardAdManager {
    /**
     * Set once start succeeds or TTAdSdk reports init success, so later calls go straight to
     * onReady.
     */
    private var started = false
    /**
     * True from the init request until start's success or fail callback; while true, new calls are
     * queued in waitingStarts instead of starting the SDK again.
     */
    private var starting = false
    /**
     * Ad from the latest load; cleared before each load and on error or close, and used as the
     * fallback when the cached callback passes null.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    // The callbacks of calls made while a start was in flight; they get that start's outcome.
    private val waitingStarts = mutableListOf<Pair<() -> Unit, (String) -> Unit>>()

    /**
     * Starts the SDK at most once per success and runs onReady or onFail with the outcome, on the
     * UI thread when it comes from start's callbacks. The permission request uses the activity of
     * the call that started the SDK, not of queued callers.
     */
    fun initAfterPrivacyAccepted(
        activity: Activity,
        onReady: () -> Unit = {},
        onFail: (String) -> Unit = {},
    ) {
        if (started || TTAdSdk.isInitSuccess()) {
            started = true
            Log.d(TAG, "SDK already initialized")
            onReady()
            return
        }
        // A call made while a start is already in flight waits for that start's outcome.
        if (starting) {
            waitingStarts += onReady to onFail
            return
        }
        starting = true

        val initAccepted = TTAdSdk.init(activity.applicationContext, buildConfig())
        // A refused init clears starting, so a later call can try init again; no queued callers
        // can exist here because starting was false on entry.
        if (!initAccepted) {
            starting = false
            Log.e(TAG, "SDK init request failed")
            onFail(AD_UNAVAILABLE)
            return
        }
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                starting = false
                started = true
                Log.d(TAG, "SDK init success")
                activity.runOnUiThread {
                    TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
                    onReady()
                    // The queue is copied and cleared before its callbacks run, so each queued
                    // pair is called once and the list starts empty for any later start.
                    waitingStarts.toList().also { waitingStarts.clear() }.forEach { (ready, _) -> ready() }
                }
            }

            override fun fail(code: Int, msg: String?) {
                starting = false
                // started stays false, so the next call tries init again unless TTAdSdk itself
                // reports success.
                started = false
                Log.e(TAG, "SDK init failed: $code ${msg.orEmpty()}")
                activity.runOnUiThread {
                    onFail(AD_UNAVAILABLE)
                    waitingStarts.toList().also { waitingStarts.clear() }.forEach { (_, fail) -> fail(AD_UNAVAILABLE) }
                }
            }
        })
    }

    /**
     * Checks run in order: scene allowed, then interval and daily limit, then the request gate;
     * the claim token is picked and the SDK started only when all pass, and each refusal calls
     * onFail before returning.
     */
    fun showRewardVideo(
        activity: Activity,
        scene: String = "reward",
        onReward: () -> Unit,
        onFail: (String) -> Unit,
    ) {
        if (!AdRuntimeConfig.canShowReward(scene)) {
            onFail(SCENE_UNAVAILABLE)
            return
        }
        // The configured interval has a floor of 15 seconds: a configured 5 gives 15, a configured
        // 30 stays 30.
        val intervalSeconds = AdRuntimeConfig.rewardMinIntervalSeconds.coerceAtLeast(MIN_REWARD_INTERVAL_SECONDS)
        val remainingSeconds = AdFrequencyGuard.remainingIntervalSeconds(
            activity,
            scene,
            intervalSeconds,
        )
        // The remaining interval is checked first so the message can give its seconds; when it is
        // 0 but canShow is still false, the daily-limit message is used.
        if (remainingSeconds > 0 || !AdFrequencyGuard.canShow(
                activity,
                scene,
                intervalSeconds,
                AdRuntimeConfig.rewardDailyLimit,
            )
        ) {
            if (remainingSeconds > 0) {
                // Mirrors the interval into the gate so the button shows the "准备中" countdown for
                // the same seconds.
                requestGate.markPreparing(scene, remainingSeconds)
                refreshActionButtons()
                onFail("广告准备中，${remainingSeconds}秒后可继续")
            } else {
                onFail(DAILY_LIMIT)
            }
            return
        }
        // Granted holds the scene in the gate until a later release call; Busy and CoolingDown
        // return with a message, and CoolingDown carries the seconds and reason used in that
        // message.
        val startDecision = requestGate.tryAcquire(scene)
        if (startDecision != RewardAdStartDecision.Granted) {
            if (startDecision == RewardAdStartDecision.Busy) {
                refreshActionButtons()
                onFail("广告正在加载，请稍候")
                return
            } else if (startDecision is RewardAdStartDecision.CoolingDown) {
                refreshActionButtons()
                onFail(
                    if (startDecision.reason == RewardAdCooldownReason.LOAD_FAILED) {
                        "本次广告加载失败，${startDecision.seconds}秒后可重试"
                    } else {
                        "广告准备中，${startDecision.seconds}秒后可继续"
                    },
                )
                return
            }
        }
        // Refreshes after acquiring, so the button switches to "广告加载中" while loading.
        refreshActionButtons()
        // A token set by prepareCashAssistToken is used once and removed; otherwise a new random
        // UUID is used. activeClaimTokens keeps it readable through claimTokenForScene.
        val claimToken = preparedClaimTokens.remove(scene) ?: UUID.randomUUID().toString()
        activeClaimTokens[scene] = claimToken

        // If the SDK cannot start, the scene goes into load-failed cooldown and is released before
        // onFail.
        initAfterPrivacyAccepted(
            activity = activity,
            onReady = {
                loadAndShow(activity, scene, claimToken, onReward, onFail)
            },
            onFail = { _ ->
                markLoadFailed(scene)
                onFail(failureMessage(scene))
            },
        )
    }

    /**
     * Sets a 10-second LOAD_FAILED cooldown, then releases the scene and restarts the ticker, so
     * failureMessage and actionButtonText read that countdown.
     */
    private fun markLoadFailed(scene: String) {
        requestGate.markLoadFailed(
            scene = scene,
            seconds = LOAD_FAILURE_RETRY_SECONDS,
        )
        requestGate.release(scene)
        refreshActionButtons()
    }

    /**
     * Display starts from onRewardVideoCached, not from onRewardVideoAdLoad, so playback begins
     * only after the cached callback; every load error marks the scene load-failed.
     */
    private fun loadAndShow(
        activity: Activity,
        scene: String,
        claimToken: String,
        onReward: () -> Unit,
        onFail: (String) -> Unit,
    ) {
        // Clearing first means the cached callback cannot fall back to an ad from an earlier load.
        rewardVideoAd = null
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // Resolved once, so the same placement id goes into the log and the evidence reports.
        val placementId = AdRuntimeConfig.rewardCodeIdForScene(scene)
        Log.d(TAG, "load reward video: scene=$scene codeId=$placementId")
        ttAdNative.loadRewardVideoAd(
            buildRewardAdSlot(scene, claimToken),
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.e(TAG, "reward load failed: $code ${message.orEmpty()}")
                    rewardVideoAd = null
                    markLoadFailed(scene)
                    onFail(failureMessage(scene))
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    Log.d(TAG, "reward ad loaded")
                    rewardVideoAd = ad
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    Log.d(TAG, "reward ad cached")
                    // The ad passed to the cached callback wins; the one kept by
                    // onRewardVideoAdLoad is the fallback.
                    val cachedAd = ad ?: rewardVideoAd
                    if (cachedAd == null) {
                        Log.e(TAG, "reward ad cached but ad object is null")
                        rewardVideoAd = null
                        markLoadFailed(scene)
                        onFail(failureMessage(scene))
                        return
                    }
                    showLoadedAd(
                        activity = activity,
                        scene = scene,
                        claimToken = claimToken,
                        placementId = placementId,
                        ad = cachedAd,
                        onReward = onReward,
                        onFail = onFail,
                    )
                }

                // The no-argument cached callback is ignored; showing depends on the overload that
                // passes the ad.
                override fun onRewardVideoCached() = Unit
            },
        )
    }

    /**
     * The locals below are captured by the listener and carry one show's state between callbacks:
     * onAdClose reads the flags and message set by the video and reward callbacks. The outcome is
     * onReward through grantRewardOnce, or onFail after a play error, an invalid or skipped close,
     * or a 5-second grace after close.
     */
    private fun showLoadedAd(
        activity: Activity,
        scene: String,
        claimToken: String,
        placementId: String,
        ad: TTRewardVideoAd,
        onReward: () -> Unit,
        onFail: (String) -> Unit,
    ) {
        var videoCompleted = false
        var skipped = false
        var rewardCallbackReceived = false
        var invalidRewardMessage: String? = null
        // Makes the close body run once even if onAdClose is called again.
        var closeHandled = false
        val rewardGate = RewardConfirmationGate()
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Log.d(TAG, "reward ad show")
                // The show is recorded for the frequency guard and the gate starts its preparing
                // countdown here, so the interval counts from show time, not close time.
                AdFrequencyGuard.markShown(activity, scene)
                requestGate.markPreparing(
                    scene = scene,
                    seconds = AdRuntimeConfig.rewardMinIntervalSeconds.coerceAtLeast(
                        MIN_REWARD_INTERVAL_SECONDS,
                    ),
                )
                refreshActionButtons()
            }

            override fun onVideoComplete() {
                videoCompleted = true
                Log.e(TAG, "event=video_complete scene=$scene")
            }

            override fun onSkippedVideo() {
                skipped = true
                Log.e(TAG, "event=video_skipped scene=$scene")
            }

            override fun onVideoError() {
                Log.e(TAG, "reward video play error")
                rewardVideoAd = null
                // A play error uses the reward interval as a LOAD_FAILED cooldown, not the
                // 10-second load value; with a configured 20 the failure message then says 20
                // seconds, since failureMessage takes at least 10.
                requestGate.markLoadFailed(
                    scene = scene,
                    seconds = AdRuntimeConfig.rewardMinIntervalSeconds.coerceAtLeast(
                        MIN_REWARD_INTERVAL_SECONDS,
                    ),
                )
                requestGate.release(scene)
                refreshActionButtons()
                failIfUnconfirmed(rewardGate, activity, onFail, failureMessage(scene))
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?,
            ) {
                // Only logs; the reward decision is made in onRewardArrived.
                if (rewardVerify) {
                    Log.e(TAG, "event=legacy_verify scene=$scene valid=true amount=$rewardAmount awaiting=reward_arrived")
                } else {
                    Log.e(
                        TAG,
                        "event=legacy_verify scene=$scene valid=false code=$errorCode msg=${errorMsg.orEmpty()}",
                    )
                }
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?,
            ) {
                // Set first, so the delayed close check knows a reward callback came, even an
                // invalid one.
                rewardCallbackReceived = true
                val serverSideVerify =
                    extraInfo?.getBoolean("isGroMoreServerSideVerify", false) == true
                // Counts as server-verified when the reward type is 1 or the extra flag is set.
                val serverSideVerified = rewardType == 1 || serverSideVerify
                // errorCode and reason stay null when the key is absent, instead of getInt's 0, so
                // logs print "none" and the report gets null.
                val errorCode = extraInfo?.takeIf { it.containsKey("errorCode") }?.getInt("errorCode")
                val errorMessage = extraInfo?.getString("errorMsg").orEmpty()
                // The message is collapsed to one line and cut to 120 characters before logging.
                val safeErrorMessage = errorMessage.replace('\n', ' ').replace('\r', ' ').take(120)
                val reason = extraInfo?.takeIf { it.containsKey("reason") }?.getInt("reason")
                val transactionId = extraInfo?.getString("transId").orEmpty()
                val gromoreExtra = extraInfo?.getString("gromoreExtra").orEmpty()
                // Same string buildRewardAdSlot sent as extra data: scene "cash_assist" and token
                // T give "cash_assist|T"; callbackExtraMatch is true only on an exact match.
                val expectedGromoreExtra = "$scene|$claimToken"
                // Evidence is reported for every arrival, valid or not, before any reward is
                // granted.
                RewardEvidenceReporter.report(
                    AdRewardEvidenceRequest(
                        claimToken = claimToken,
                        scene = scene,
                        transId = transactionId,
                        placementId = placementId,
                        rewardValid = isRewardValid,
                        serverSideVerified = serverSideVerified,
                        callbackExtraMatch = gromoreExtra == expectedGromoreExtra,
                        errorCode = errorCode,
                        reason = reason,
                    ),
                )
                Log.e(
                    TAG,
                    "event=reward_arrived scene=$scene valid=$isRewardValid type=$rewardType server=$serverSideVerified " +
                        "code=${errorCode ?: "none"} reason=${reason ?: "none"} transId=${transactionId.isNotBlank()} " +
                        "callbackExtra=${gromoreExtra.isNotBlank()} msg=$safeErrorMessage",
                )
                // A valid result grants the reward at once; an invalid one only stores a message,
                // and onAdClose or its delayed task reports it.
                if (isRewardValid) {
                    grantRewardOnce(
                        gate = rewardGate,
                        scene = scene,
                        activity = activity,
                        onReward = onReward,
                        source = if (rewardType == 1) "server_reward" else "client_reward",
                    )
                } else {
                    invalidRewardMessage = RewardCallbackPolicy.invalidRewardMessage(
                        skipped = skipped,
                        errorCode = errorCode,
                        reason = reason,
                        serverSideVerification = serverSideVerified,
                    )
                }
            }

            override fun onAdClose() {
                if (closeHandled) return
                closeHandled = true
                Log.e(
                    TAG,
                    "event=ad_close scene=$scene completed=$videoCompleted skipped=$skipped rewarded=${rewardGate.isRewardConfirmed()} invalid=${invalidRewardMessage != null}",
                )
                // A stored invalid-reward message wins over the skip message; either one settles
                // the show at close without waiting.
                val candidateFailureMessage = invalidRewardMessage
                    ?: if (skipped) SKIPPED_REWARD else null
                if (candidateFailureMessage != null) {
                    failIfUnconfirmed(
                        gate = rewardGate,
                        activity = activity,
                        onFail = onFail,
                        message = candidateFailureMessage,
                    )
                    rewardVideoAd = null
                    requestGate.release(scene)
                    refreshActionButtons()
                    return
                }
                // NONE only releases the scene; the other two actions wait 5 seconds so a late
                // onRewardArrived can still confirm the reward before onFail runs.
                when (rewardGate.closeAction(videoCompleted)) {
                    RewardCloseAction.NONE -> {
                        requestGate.release(scene)
                        refreshActionButtons()
                    }
                    RewardCloseAction.WAIT_FOR_CONFIRMATION -> {
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // Evidence with errorCode -9001 is sent only when no reward
                                // callback came by the end of the grace period.
                                if (!rewardCallbackReceived) {
                                    RewardEvidenceReporter.report(
                                        AdRewardEvidenceRequest(
                                            claimToken = claimToken,
                                            scene = scene,
                                            placementId = placementId,
                                            errorCode = -9001,
                                        ),
                                    )
                                }
                                // Read after the delay, so an invalid result that arrived during
                                // the grace period supplies the message.
                                val delayedMessage = invalidRewardMessage
                                    ?: if (skipped) SKIPPED_REWARD else REWARD_UNAVAILABLE
                                failIfUnconfirmed(rewardGate, activity, onFail, delayedMessage)
                                requestGate.release(scene)
                                refreshActionButtons()
                            },
                            REWARD_CONFIRM_GRACE_MILLIS,
                        )
                    }
                    RewardCloseAction.FAIL_INCOMPLETE -> {
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                if (!rewardCallbackReceived) {
                                    RewardEvidenceReporter.report(
                                        AdRewardEvidenceRequest(
                                            claimToken = claimToken,
                                            scene = scene,
                                            placementId = placementId,
                                            errorCode = -9001,
                                        ),
                                    )
                                }
                                // Same as the branch above, but with no invalid or skip message
                                // the not-eligible message is used instead of REWARD_UNAVAILABLE.
                                val delayedMessage = invalidRewardMessage
                                    ?: if (skipped) SKIPPED_REWARD else RewardCallbackPolicy.MESSAGE_NOT_ELIGIBLE
                                failIfUnconfirmed(rewardGate, activity, onFail, delayedMessage)
                                requestGate.release(scene)
                                refreshActionButtons()
                            },
                            REWARD_CONFIRM_GRACE_MILLIS,
                        )
                    }
                }
                // Cleared at close; the delayed tasks only use captured values, not this field.
                rewardVideoAd = null
            }

            override fun onAdVideoBarClick() = Unit
        })
        Log.d(TAG, "reward show requested")
        ad.showRewardVideoAd(activity)
    }

    /**
     * Builds the SDK config from AdRuntimeConfig, with debug off, single-process mode and the
     * privacy controller below.
     */
    private fun buildConfig(): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(AdRuntimeConfig.appId)
            .appName(AdRuntimeConfig.appName)
            .useMediation(AdRuntimeConfig.useMediation)
            .debug(false)
            .themeStatus(0)
            .supportMultiProcess(false)
            .customController(buildPrivacyController())
            .build()
    }

    /**
     * The "scene|token" string goes into both the media extra and the mediation extra object, and
     * onRewardArrived compares the callback's copy with it.
     */
    private fun buildRewardAdSlot(scene: String, claimToken: String): AdSlot {
        val gromoreExtra = "$scene|$claimToken"
        return AdSlot.Builder()
            // 按场景选择代码位。
            .setCodeId(AdRuntimeConfig.rewardCodeIdForScene(scene))
            // 2 为横屏，1 为竖屏。
            .setOrientation(
                if (AdRuntimeConfig.orientation == "horizontal") {
                    2
                } else {
                    1
                },
            )
            // 用户 ID 为空时使用 guest。
            .setUserID(UserSession.userId.toString().takeIf { it.isNotBlank() } ?: "guest")
            // 绑定场景与领取 token。
            .setMediaExtra(gromoreExtra)
            // 算法位与代码位一致。
            .setPrimeRit(AdRuntimeConfig.rewardCodeIdForScene(scene))
            // 展示用奖励名称与数量。
            .setRewardName("金币")
            .setRewardAmount(88)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(AdRuntimeConfig.muted)
                    .setScenarioId(scene)
                    // 奖励回调中的 gromoreExtra 用于校验绑定。
                    .setExtraObject("gromoreExtra", gromoreExtra)
                    // GroMore 扩展，用于返回 ADN 真实加载错误信息。
                    .setExtraObject("show_adn_load_error_detail", true)
                    .setRewardName("金币")
                    .setRewardAmount(88)
                    .build(),
            )
            .build()
    }

    /**
     * Allows Wi-Fi state, Android ID and phone state, denies external-storage writes and location,
     * and for mediation leaves personalized ads unlimited with programmatic recommendation on.
     */
    private fun buildPrivacyController(): TTCustomController {
        return object : TTCustomController() {
            override fun isCanUseWifiState(): Boolean = true

            override fun isCanUseWriteExternal(): Boolean = false

            override fun isCanUseLocation(): Boolean = false

            override fun isCanUseAndroidId(): Boolean = true

            override fun isCanUsePhoneState(): Boolean = true

            override fun getMediationPrivacyConfig(): MediationPrivacyConfig {
                return object : MediationPrivacyConfig() {
                    override fun isLimitPersonalAds(): Boolean = false

                    override fun isProgrammaticRecommend(): Boolean = true
                }
            }
        }
    }

    /**
     * Companion state is shared by every instance in the process, so button state and claim tokens
     * are the same whichever manager started the ad.
     */
    companion object {
        private const val TAG = "EldetorRewardAd"
        private const val AD_UNAVAILABLE = "广告加载失败，请稍后重试"
        private const val AD_INCOMPLETE = "广告未看完，暂无奖励"
        private const val REWARD_UNAVAILABLE = "奖励确认失败，请重新观看"
        private const val SKIPPED_REWARD = "已跳过广告，未达到奖励条件"
        private const val SCENE_UNAVAILABLE = "激励视频暂时不可用"
        private const val RETENTION_PREFS = "money_retention_progress"
        private const val RETENTION_DAY_KEY = "reward_day"
        private const val RETENTION_COUNT_KEY = "reward_count"
        private const val DAILY_LIMIT = "今日广告次数已达上限"
        /**
         * Floor on the reward interval, applied at every place it is read.
         */
        private const val MIN_REWARD_INTERVAL_SECONDS = 15
        private const val LOAD_FAILURE_RETRY_SECONDS = 10
        private const val REWARD_CONFIRM_GRACE_MILLIS = 5_000L

        // 按钮状态版本号，读取它的 Compose 界面会在刷新时重组。
        private var buttonStateVersion by mutableIntStateOf(0)
        /**
         * Latest claim token per scene; each showRewardVideo that passes the gates overwrites it.
         */
        private val activeClaimTokens = ConcurrentHashMap<String, String>()
        /**
         * Tokens waiting for the next showRewardVideo of their scene, which removes them when
         * used.
         */
        private val preparedClaimTokens = ConcurrentHashMap<String, String>()
        private val requestGate = RewardAdRequestGate()
        private val uiHandler = Handler(Looper.getMainLooper())
        /**
         * Each run bumps the version so Compose readers recompose, and reschedules itself every
         * second only while the gate reports pending state; after that the chain stops.
         */
        private val buttonStateTicker = object : Runnable {
            override fun run() {
                buttonStateVersion += 1
                if (requestGate.hasPendingState()) {
                    uiHandler.postDelayed(this, 1_000L)
                }
            }
        }

        /**
         * 预先指定 cash_assist 场景下次使用的领取 token，token 须为 UUID。
         */
        fun prepareCashAssistToken(token: String) {
            // The token must survive a UUID parse and print unchanged apart from case; otherwise
            // an IllegalArgumentException is thrown and no token is stored.
            require(UUID.fromString(token).toString().equals(token, ignoreCase = true))
            preparedClaimTokens["cash_assist"] = token
        }

        fun clearPreparedCashAssistToken() {
            preparedClaimTokens.remove("cash_assist")
        }

        fun claimTokenForScene(scene: String): String {
            // Empty when no request for the scene has picked a token yet.
            return activeClaimTokens[scene].orEmpty()
        }

        fun actionButtonText(scene: String, fallback: String): String {
            // 读取版本号以订阅按钮状态刷新。
            buttonStateVersion
            val state = requestGate.stateFor(scene)
            // Priority: in progress, then a load-failed countdown, then any other countdown, then
            // the fallback; 7 seconds left with reason LOAD_FAILED gives "加载失败 7秒".
            return when {
                state.inProgress -> "广告加载中"
                state.secondsRemaining > 0 && state.cooldownReason == RewardAdCooldownReason.LOAD_FAILED ->
                    "加载失败 ${state.secondsRemaining}秒"
                state.secondsRemaining > 0 -> "准备中 ${state.secondsRemaining}秒"
                else -> fallback
            }
        }

        fun isActionButtonEnabled(scene: String): Boolean {
            // 读取版本号以订阅按钮状态刷新。
            buttonStateVersion
            val state = requestGate.stateFor(scene)
            // Enabled only when nothing is in progress and no countdown is left.
            return !state.inProgress && state.secondsRemaining <= 0
        }

        // 重新开始按钮状态刷新，有待处理状态时每秒刷新一次。
        private fun refreshActionButtons() {
            // Removing first keeps one ticker chain instead of stacking a new one on each call.
            uiHandler.removeCallbacks(buttonStateTicker)
            uiHandler.post(buttonStateTicker)
        }

        private fun failureMessage(scene: String): String {
            // At least 10 seconds: 20 remaining gives 20, and 3 remaining gives 10.
            val retrySeconds = requestGate.stateFor(scene).secondsRemaining
                .coerceAtLeast(LOAD_FAILURE_RETRY_SECONDS)
            return "本次广告加载失败，${retrySeconds}秒后可重试"
        }

        fun completedRewardCountToday(context: Context): Int {
            val preferences = context.applicationContext
                .getSharedPreferences(RETENTION_PREFS, Context.MODE_PRIVATE)
            val today = retentionDayKey()
            // The count applies only to the stored day; on another day 0 is returned without
            // writing, and negative stored values read as 0.
            return if (preferences.getString(RETENTION_DAY_KEY, null) == today) {
                preferences.getInt(RETENTION_COUNT_KEY, 0).coerceAtLeast(0)
            } else {
                0
            }
        }

        private fun grantRewardOnce(
            gate: RewardConfirmationGate,
            scene: String,
            activity: Activity,
            onReward: () -> Unit,
            source: String,
        ) {
            // When confirm returns false, nothing is counted or granted, so a second valid
            // callback does not reward twice.
            if (!gate.confirm(isValid = true)) return
            Log.e(TAG, "event=reward_granted scene=$scene source=$source")
            // The daily count is written before onReward is posted to the UI thread.
            markRewardCompleted(activity)
            activity.runOnUiThread { onReward() }
        }

        private fun failIfUnconfirmed(
            gate: RewardConfirmationGate,
            activity: Activity,
            onFail: (String) -> Unit,
            message: String,
        ) {
            if (!gate.failIfUnconfirmed()) return
            // onFail runs only when the gate's failIfUnconfirmed returns true, so a show that was
            // already rewarded gets no failure.
            activity.runOnUiThread { onFail(message) }
        }

        private fun markRewardCompleted(context: Context) {
            val preferences = context.applicationContext.getSharedPreferences(RETENTION_PREFS, Context.MODE_PRIVATE)
            val today = retentionDayKey()
            // Read-modify-write of the day and count; on a new day the count restarts at 1.
            val currentCount = if (preferences.getString(RETENTION_DAY_KEY, null) == today) {
                preferences.getInt(RETENTION_COUNT_KEY, 0).coerceAtLeast(0)
            } else {
                0
            }
            preferences
                .edit()
                .putString(RETENTION_DAY_KEY, today)
                .putInt(RETENTION_COUNT_KEY, currentCount + 1)
                .apply()
        }

        /**
         * The locale only fixes the format symbols; the day boundary comes from the device's
         * default time zone.
         */
        private fun retentionDayKey(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    }
}
