/*
 * Gates entry to the main screen, runs the startup ad sequence, and keeps a foreground device risk
 * check and a clipboard invite handoff running each time the screen returns. Launch goes from
 * privacy consent to login state to the update gate, then to enterAfterVersionGate. That step
 * races ad config against a timeout and shows either a splash container or the Compose content.
 * Once showMainContent has run, onResume and window focus post the risk recheck and the clipboard
 * handoff. Shared flags keep these callbacks from running twice or overlapping, and
 * SharedPreferences keys hold pending and handled invite and cash assist codes.
 */
package com.eldetor.app

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf

import com.eldetor.app.ads.AdRuntimeConfig
import com.eldetor.app.ads.FeedAdManager
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.ads.SplashAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.DeviceInfo
import com.eldetor.app.data.DeviceRiskCheckRequest
import com.eldetor.app.data.DeviceRiskCheckResponse
import com.eldetor.app.data.SessionAuthFailurePolicy
import com.eldetor.app.data.UserSession
import com.eldetor.app.invite.CashAssistInvitePayload
import com.eldetor.app.invite.InviteClipboardPolicy
import com.eldetor.app.invite.InviteCodeParser
import com.eldetor.app.privacy.PrivacyConsentStore
import com.eldetor.app.update.AppUpdateGate

import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : ComponentActivity() {
    private val rewardAdManager = RewardAdManager()
    private val feedAdManager = FeedAdManager()
    private val splashAdManager = SplashAdManager()
    /**
     * Main-thread handler that owns both startup timeouts; showMainContent and onDestroy clear all
     * of its pending callbacks at once.
     */
    private val adStartupHandler = Handler(Looper.getMainLooper())
    /**
     * Compose state read inside setContent, so assigning a campaign code here recomposes the
     * screen with it; the screen clears it through onCashAssistCodeConsumed.
     */
    private val requestedCashAssistCode = mutableStateOf<String?>(null)
    /**
     * Set once so enterAfterVersionGate starts the ad sequence at most once, even if the update
     * gate calls back again.
     */
    private var adStartupStarted = false
    /**
     * Becomes true when either the config callback or the 3-second timeout wins the race; the
     * other side then sees it and takes its fallback path.
     */
    private var adStartupResolved = false
    /**
     * Guards showMainContent against running twice and tells the resume hooks that the Compose
     * screen is up.
     */
    private var mainContentShown = false
    private var resumeVersionGateRunning = false
    private var inviteLoginHandoffInProgress = false
    /**
     * Starts false, so the clipboard is only read after the activity has been stopped at least
     * once and brought back.
     */
    private var inviteClipboardCheckArmed = false
    private var foregroundRiskCheckInFlight = false
    /**
     * At most one risk dialog is held here; every show method clears the previous one before
     * storing its own.
     */
    private var foregroundRiskDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without consent nothing else runs, including intent handling and session setup.
        if (!PrivacyConsentStore.isAccepted(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // Intent extras are consumed before the session check, so a pending cash assist code is
        // taken from prefs even when the user is about to be sent to login.
        consumeInviteFlowReturn(intent)
        consumeCashAssistRequest(intent)
        UserSession.initialize(applicationContext)
        if (!UserSession.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // Skips the update check when it already passed in this process, for example when the
        // activity is recreated.
        if (AppUpdateGate.hasPassedInProcess()) {
            enterAfterVersionGate()
        } else {
            AppUpdateGate.checkAtLaunch(this) {
                enterAfterVersionGate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        consumeInviteFlowReturn(intent)
        AppUpdateGate.onActivityResumed(this)
        // Repeats the update gate on resume if it has not passed yet; resumeVersionGateRunning
        // stops a second check from starting until the first one calls back.
        if (mainContentShown && !resumeVersionGateRunning && !AppUpdateGate.hasPassedInProcess()) {
            resumeVersionGateRunning = true
            AppUpdateGate.checkAtLaunch(this) {
                resumeVersionGateRunning = false
            }
        }
        // Posted so both checks run after the current resume pass, when window focus and layout
        // state are more settled.
        window.decorView.post { handoffClipboardInviteIfNeeded() }
        window.decorView.post { recheckDeviceRiskIfNeeded() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the later consumeInviteFlowReturn in onResume sees this
        // intent, not the one that created the activity.
        setIntent(intent)
        consumeInviteFlowReturn(intent)
        consumeCashAssistRequest(intent)
    }

    /**
     * Clipboard reads need window focus, so the handoff is retried here in case it was skipped
     * because focus was missing on resume.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) handoffClipboardInviteIfNeeded()
    }

    override fun onPause() {
        AppUpdateGate.onActivityPaused(this)
        super.onPause()
    }

    override fun onStop() {
        // Arms the clipboard check for the next return to the foreground; the login screen opened
        // by the handoff itself does not arm it.
        if (!inviteLoginHandoffInProgress) inviteClipboardCheckArmed = true
        super.onStop()
    }

    override fun onDestroy() {
        // Drops both startup timeouts so neither calls showMainContent on a destroyed activity.
        adStartupHandler.removeCallbacksAndMessages(null)
        foregroundRiskDialog?.dismiss()
        foregroundRiskDialog = null
        super.onDestroy()
    }

    private fun enterAfterVersionGate() {
        // Checks consent again because this can be reached later from the update gate callback.
        if (!PrivacyConsentStore.isAccepted(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        if (adStartupStarted) return
        adStartupStarted = true
        // Continue without splash if the ad config does not arrive in time.
        val timeout = Runnable {
            if (!adStartupResolved && !mainContentShown && !isFinishing && !isDestroyed) {
                adStartupResolved = true
                Log.w("EldetorSplashAd", "ad config timeout; continue without splash")
                showMainContent()
            }
        }
        adStartupHandler.postDelayed(timeout, 3000L)
        // The callback may arrive off the main thread, hence runOnUiThread before touching flags
        // or views.
        AdRuntimeConfig.refresh {
            runOnUiThread {
                if (isFinishing || isDestroyed) return@runOnUiThread
                if (adStartupResolved) {
                    initializeAdSdkForContent()
                    return@runOnUiThread
                }
                adStartupResolved = true
                // Cancels the 3-second fallback so it cannot show content while the splash is
                // loading.
                adStartupHandler.removeCallbacks(timeout)
                startConfiguredSplashOrContent()
            }
        }
    }

    private fun startConfiguredSplashOrContent() {
        // Without ad or splash permission, content is shown first and the SDK is still initialized
        // for in-content ads.
        if (!AdRuntimeConfig.canShowAds || !AdRuntimeConfig.canShowSplash) {
            showMainContent()
            initializeAdSdkForContent()
            return
        }
        // Black system bars and a blank white container form the splash backdrop until content
        // replaces it.
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        val container = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(container)
        // Second watchdog: if the splash neither finishes nor fails within 10000 ms, content is
        // shown anyway. showMainContent cancels this callback on the normal path.
        adStartupHandler.postDelayed({
            if (!mainContentShown && !isFinishing && !isDestroyed) {
                Log.w("EldetorSplashAd", "splash startup timeout; continue to main content")
                showMainContent()
            }
        }, 10000L)
        initializeAds(container)
    }

    /**
     * Initializes the ad SDK without a splash; failures are only logged, because content is
     * already showing or about to be.
     */
    private fun initializeAdSdkForContent() {
        if (!AdRuntimeConfig.canShowAds) return
        rewardAdManager.initAfterPrivacyAccepted(
            activity = this,
            onFail = { message -> Log.w("EldetorAds", "SDK startup init failed: $message") }
        )
    }

    private fun initializeAds(splashContainer: FrameLayout) {
        if (!AdRuntimeConfig.canShowAds) {
            showMainContent()
            return
        }
        // The splash is only loaded after SDK init reports ready; init failure falls through to
        // content so startup never ends on the blank container.
        rewardAdManager.initAfterPrivacyAccepted(
            activity = this,
            onReady = {
                splashAdManager.loadAndShow(
                    activity = this,
                    container = splashContainer,
                    onFinished = { showMainContent() }
                )
            },
            onFail = { message ->
                Log.w("EldetorSplashAd", "SDK init failed before splash: $message")
                showMainContent()
            }
        )
    }

    /**
     * Any path can call this: timeouts, the splash finished callback, or SDK failure. The
     * runOnUiThread hop and the mainContentShown flag make the first call win and later calls
     * no-ops.
     */
    private fun showMainContent() {
        runOnUiThread {
            if (mainContentShown) return@runOnUiThread
            mainContentShown = true
            // Removes whichever startup timeout is still pending, since content is now shown.
            adStartupHandler.removeCallbacksAndMessages(null)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.WHITE
            // Replaces the splash container or an empty window with the Compose tree; reward video
            // requests are routed back to the activity-owned ad manager.
            setContent {
                EldetorTheme {
                    EldetorAppScreen(
                        cashAssistCode = requestedCashAssistCode.value,
                        onCashAssistCodeConsumed = { requestedCashAssistCode.value = null },
                        onMessage = { message ->
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        },
                        feedAdManager = feedAdManager,
                        onRewardVideo = { onReward, onFail ->
                            rewardAdManager.showRewardVideo(
                                activity = this,
                                onReward = onReward,
                                onFail = onFail
                            )
                        },
                        onSceneRewardVideo = { scene, onReward, onFail ->
                            rewardAdManager.showRewardVideo(
                                activity = this,
                                scene = scene,
                                onReward = onReward,
                                onFail = onFail
                            )
                        }
                    )
                }
            }
            // The first chance to run the handoff and risk check, since both bail out while
            // mainContentShown is false.
            window.decorView.post { handoffClipboardInviteIfNeeded() }
            window.decorView.post { recheckDeviceRiskIfNeeded() }
        }
    }

    /**
     * force bypasses only the freshness check; the in-flight, content, login and lifecycle guards
     * still apply, so the retry button cannot start a second concurrent request.
     */
    private fun recheckDeviceRiskIfNeeded(force: Boolean = false) {
        if (
            foregroundRiskCheckInFlight ||
            !mainContentShown ||
            !UserSession.isLoggedIn ||
            isFinishing ||
            isDestroyed ||
            (!force && DeviceRiskDetector.isRiskCheckFresh(this))
        ) return
        // The flag is set before any dialog or network work and reset on every exit path:
        // collection failure, response and failure callbacks.
        foregroundRiskCheckInFlight = true
        showForegroundRiskChecking()
        // Device data collection can throw; that case shows the retry dialog instead of sending a
        // partial request.
        val request = try {
            DeviceRiskCheckRequest(deviceInfo = currentDeviceInfo())
        } catch (error: RuntimeException) {
            foregroundRiskCheckInFlight = false
            Log.e("DeviceRisk", "Unable to collect device risk information", error)
            showForegroundRiskUnavailable("暂时无法读取设备安全信息")
            return
        }
        // While the request runs the non-cancelable checking dialog stays up; each outcome below
        // replaces or clears it.
        ApiClient.service.deviceRiskCheck(request).enqueue(
            object : Callback<ApiResponse<DeviceRiskCheckResponse>> {
                override fun onResponse(
                    call: Call<ApiResponse<DeviceRiskCheckResponse>>,
                    response: Response<ApiResponse<DeviceRiskCheckResponse>>
                ) {
                    foregroundRiskCheckInFlight = false
                    if (isFinishing || isDestroyed) return
                    val body = response.body()
                    val data = body?.data
                    // Passing needs all four conditions: HTTP success, a non-null body, body code
                    // 200 and non-null data. For example, HTTP 200 with body code 500 falls to the
                    // else branch.
                    if (response.isSuccessful && body != null && body.code == 200 && data != null) {
                        if (data.allowed) {
                            DeviceRiskDetector.markRiskCheckPassed(this@MainActivity)
                            clearForegroundRiskDialog()
                        } else {
                            showForegroundRiskBlocked(
                                data.message.ifBlank { "当前设备环境存在风险，请调整后再使用" }
                            )
                        }
                    } else {
                        // Server message if present, otherwise a fallback that includes the HTTP
                        // status, such as 502 for a gateway error with no body.
                        val message = body?.message.orEmpty().ifBlank {
                            "安全检查请求失败（${response.code()}）"
                        }
                        // Expired sessions go to login first. An HTTP 403 or body code 40301 or
                        // 40302 shows the blocking dialog, which only offers exiting. Anything
                        // else shows the retry dialog.
                        if (SessionAuthFailurePolicy.isExpired(response.code(), body?.code)) {
                            returnToLoginForExpiredSession()
                        } else if (response.code() == 403 || body?.code == 40301 || body?.code == 40302) {
                            showForegroundRiskBlocked(message)
                        } else {
                            showForegroundRiskUnavailable(message)
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponse<DeviceRiskCheckResponse>>,
                    error: Throwable
                ) {
                    // Transport failure is treated as unavailable, not blocked, so the user can
                    // retry.
                    foregroundRiskCheckInFlight = false
                    if (!isFinishing && !isDestroyed) {
                        showForegroundRiskUnavailable("网络异常，暂时无法完成安全检查")
                    }
                }
            }
        )
    }

    private fun returnToLoginForExpiredSession() {
        if (isFinishing || isDestroyed) return
        clearForegroundRiskDialog()
        // Clears the stored session before relaunching login, so LoginActivity does not see a
        // logged-in user.
        UserSession.expireAuthentication(applicationContext)
        Toast.makeText(this, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show()
        startActivity(
            Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        finish()
    }

    /**
     * Builds the risk request payload from build constants, display metrics, DeviceRiskDetector
     * checks and a CommercialRiskDetector snapshot keyed by the device id.
     */
    private fun currentDeviceInfo() = run {
        val metrics = resources.displayMetrics
        val prefs = getSharedPreferences("eldetor_user_session", MODE_PRIVATE)
        // The device id comes from the stored prefs value, then ANDROID_ID, then a random UUID
        // with dashes removed (32 hex chars). Whichever fallback is used is persisted, so later
        // calls reuse the same id.
        val deviceId = prefs.getString("device_id", "").orEmpty().trim().ifBlank {
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
                .ifBlank { UUID.randomUUID().toString().replace("-", "") }
                .also { prefs.edit().putString("device_id", it).apply() }
        }
        val snapshot = CommercialRiskDetector.collect(this, deviceId)
        DeviceInfo(
            deviceId = deviceId,
            deviceBrand = Build.BRAND.orEmpty(),
            deviceModel = Build.MODEL.orEmpty(),
            deviceName = Build.DEVICE.orEmpty(),
            osVersion = "Android ${Build.VERSION.RELEASE}",
            sdkVersion = Build.VERSION.SDK_INT,
            appVersion = "1.0.39",
            screenResolution = "${metrics.widthPixels}x${metrics.heightPixels}",
            root = DeviceRiskDetector.isRooted(),
            vpn = DeviceRiskDetector.isVpnActive(this),
            emulator = DeviceRiskDetector.isProbablyEmulator(),
            developerMode = DeviceRiskDetector.isDeveloperMode(this),
            usbDebug = DeviceRiskDetector.isUsbDebug(this),
            proxy = DeviceRiskDetector.isProxyEnabled(),
            networkAbnormal = DeviceRiskDetector.isNetworkAbnormal(this),
            networkType = DeviceRiskDetector.networkType(this),
            wifiSsid = DeviceRiskDetector.wifiSsid(this),
            riskProtocolVersion = 2,
            packageName = snapshot.packageName(),
            signingCertSha256 = snapshot.signingCertSha256(),
            apkSha256 = snapshot.apkSha256(),
            versionCode = 139,
            installerPackage = snapshot.installerPackage(),
            board = Build.BOARD.orEmpty(),
            hardware = Build.HARDWARE.orEmpty(),
            product = Build.PRODUCT.orEmpty(),
            buildFingerprint = Build.FINGERPRINT.orEmpty(),
            supportedAbis = Build.SUPPORTED_ABIS.joinToString(","),
            sensorCount = snapshot.sensorCount(),
            cameraCount = snapshot.cameraCount(),
            hasTelephony = snapshot.hasTelephony(),
            hardwareFingerprint = snapshot.hardwareFingerprint(),
            runtimeHook = snapshot.runtimeHook(),
            appClone = snapshot.appClone(),
            cloudDevice = snapshot.cloudDevice(),
            automationTool = snapshot.automationTool(),
            hardwareAnomaly = snapshot.hardwareAnomaly()
        )
    }

    /**
     * Non-cancelable, so it only goes away through its buttons or when replaced. Retry forces a
     * fresh check even if a recent pass is still cached.
     */
    private fun showForegroundRiskUnavailable(detail: String) {
        if (isFinishing || isDestroyed) return
        clearForegroundRiskDialog()
        foregroundRiskDialog = AlertDialog.Builder(this)
            .setTitle("需要完成安全检查")
            .setMessage("$detail\n\n请检查网络后重试，安全检查通过前请勿进行奖励或提现操作。")
            .setCancelable(false)
            .setNegativeButton("退出应用") { _, _ -> finishAffinity() }
            .setPositiveButton("重新检查") { _, _ ->
                recheckDeviceRiskIfNeeded(force = true)
            }
            .create()
            .apply {
                // Clears the field when the dialog goes away through its own buttons.
                setOnDismissListener { foregroundRiskDialog = null }
            }
        foregroundRiskDialog?.show()
    }

    /**
     * Only offers exiting the app, so a blocked device cannot dismiss it and keep using the
     * screen.
     */
    private fun showForegroundRiskBlocked(message: String) {
        if (isFinishing || isDestroyed) return
        clearForegroundRiskDialog()
        foregroundRiskDialog = AlertDialog.Builder(this)
            .setTitle("账号安全提示")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("退出应用") { _, _ -> finishAffinity() }
            .create()
            .apply {
                setOnDismissListener { foregroundRiskDialog = null }
            }
        foregroundRiskDialog?.show()
    }

    /**
     * Has no buttons and is not cancelable; it stays until the request result replaces it or
     * clears it on a pass.
     */
    private fun showForegroundRiskChecking() {
        if (isFinishing || isDestroyed) return
        clearForegroundRiskDialog()
        foregroundRiskDialog = AlertDialog.Builder(this)
            .setTitle("正在进行安全检查")
            .setMessage("请稍候，检查完成前暂不可进行奖励或提现操作。")
            .setCancelable(false)
            .create()
            .apply {
                setOnDismissListener { foregroundRiskDialog = null }
            }
        foregroundRiskDialog?.show()
    }

    private fun clearForegroundRiskDialog() {
        foregroundRiskDialog?.apply {
            // Detaching the listener first keeps a late dismiss callback of the old dialog from
            // nulling the field after a replacement dialog is stored in it.
            setOnDismissListener(null)
            dismiss()
        }
        foregroundRiskDialog = null
    }

    private fun handoffClipboardInviteIfNeeded() {
        // Runs only when armed by onStop, with no handoff pending, content shown, window focused,
        // user logged in, and the update gate passed and idle.
        if (
            !inviteClipboardCheckArmed ||
            inviteLoginHandoffInProgress ||
            !mainContentShown ||
            !hasWindowFocus() ||
            !UserSession.isLoggedIn ||
            !AppUpdateGate.hasPassedInProcess() ||
            resumeVersionGateRunning ||
            isFinishing ||
            isDestroyed
        ) return
        // Disarmed before reading, so one return to the foreground gives at most one clipboard
        // evaluation, even if later steps bail out.
        inviteClipboardCheckArmed = false
        // Each clipboard step catches RuntimeException separately and falls back to null or empty
        // text, which then ends the method at the blank check.
        val clipboard = try {
            getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        } catch (_: RuntimeException) {
            null
        }
        val clip = try {
            clipboard?.primaryClip?.takeIf { it.itemCount > 0 }
        } catch (_: RuntimeException) {
            null
        }
        val text = try {
            clip?.getItemAt(0)?.coerceToText(this)?.toString().orEmpty()
        } catch (_: RuntimeException) {
            ""
        }
        if (text.isBlank()) return
        val prefs = getSharedPreferences("eldetor_user_session", MODE_PRIVATE)
        // The policy gets the clipboard text, the stored pending and handled invite codes, and the
        // user's own uid, and returns an action plus the invite code to route.
        val decision = InviteClipboardPolicy.evaluate(
            text,
            prefs.getString("pending_invite_code", "").orEmpty(),
            prefs.getString("handled_invite_code", "").orEmpty(),
            UserSession.displayUid
        )
        // The campaign code is read independently of the policy, so a cash assist prompt can still
        // appear when the invite part is ignored.
        val campaign = CashAssistInvitePayload.campaignFromClipboard(text)
        if (decision.action == InviteClipboardPolicy.Action.IGNORE) {
            // Prompts only for a campaign not prompted before, and not when the clipboard's invite
            // code is the user's own uid. The campaign is recorded before the dialog, so declining
            // does not bring it back next time.
            if (
                campaign.isNotBlank() &&
                campaign != prefs.getString("handled_cash_assist_clipboard", "").orEmpty() &&
                InviteCodeParser.parseClipboard(text) != UserSession.displayUid
            ) {
                prefs.edit().putString("handled_cash_assist_clipboard", campaign).apply()
                AlertDialog.Builder(this)
                    .setMessage("检测到好友助力口令，是否打开活动？不会修改已有邀请关系。")
                    .setNegativeButton("暂不打开", null)
                    .setPositiveButton("打开活动") { _, _ ->
                        requestedCashAssistCode.value = campaign
                    }
                    .show()
            }
            return
        }

        val inviteCode = decision.inviteCode
        // The campaign is attached to the login handoff only when it came in the same clipboard
        // text as the routed invite code; consumeCashAssistRequest picks it up from prefs on the
        // next create.
        if (campaign.isNotBlank() && inviteCode == InviteCodeParser.parseClipboard(text)) {
            prefs.edit()
                .putString("pending_cash_assist_code", campaign)
                .putString("handled_cash_assist_clipboard", campaign)
                .apply()
        }
        // Only SAVE_AND_ROUTE stores the code as pending and clears the handled marker; any other
        // non-ignore action goes to login without changing stored invite state.
        if (decision.action == InviteClipboardPolicy.Action.SAVE_AND_ROUTE) {
            prefs.edit()
                .putString("pending_invite_code", inviteCode)
                .remove("handled_invite_code")
                .apply()
        }
        // The flag keeps onStop from re-arming while LoginActivity is in front; the
        // INVITE_FLOW_RETURN extra clears it when the flow comes back.
        inviteLoginHandoffInProgress = true
        try {
            startActivity(Intent(this, LoginActivity::class.java))
        } catch (_: RuntimeException) {
            // If launching login fails, the flags are restored so the next focus or resume tries
            // the handoff again.
            inviteLoginHandoffInProgress = false
            inviteClipboardCheckArmed = true
            Toast.makeText(this, "暂时无法打开邀请确认，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun consumeInviteFlowReturn(sourceIntent: Intent?) {
        if (sourceIntent?.getBooleanExtra("com.eldetor.app.extra.INVITE_FLOW_RETURN", false) == true) {
            // The extra is removed so later onResume calls on the same intent do not reset the
            // flags again.
            sourceIntent.removeExtra("com.eldetor.app.extra.INVITE_FLOW_RETURN")
            inviteLoginHandoffInProgress = false
            inviteClipboardCheckArmed = false
        }
    }

    /**
     * An intent extra takes precedence over the stored pending code. Either source is normalized
     * through UUID parsing, so " 123E4567-E89B-12D3-A456-426614174000 " becomes the lowercase
     * canonical form, and text that is not a UUID is dropped.
     */
    private fun consumeCashAssistRequest(sourceIntent: Intent?) {
        val prefs = getSharedPreferences("eldetor_user_session", MODE_PRIVATE)
        val raw = sourceIntent?.getStringExtra("com.eldetor.app.extra.CASH_ASSIST_CODE")
            ?: prefs.getString("pending_cash_assist_code", "")
        val code = try {
            UUID.fromString(raw.orEmpty().trim()).toString()
        } catch (_: IllegalArgumentException) {
            ""
        }
        // Both the extra and the stored pending code are cleared even when parsing fails, so a bad
        // value is never retried.
        sourceIntent?.removeExtra("com.eldetor.app.extra.CASH_ASSIST_CODE")
        prefs.edit().remove("pending_cash_assist_code").apply()
        if (code.isNotBlank()) requestedCashAssistCode.value = code
    }
}
