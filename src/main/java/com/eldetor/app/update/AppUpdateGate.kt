/*
 * Gates entry into the app on a version check. checkAtLaunch shows a loading dialog that cannot be
 * cancelled, calls ApiClient.service.checkVersion, and runs the caller's onAllowed only after a
 * successful check finds no update or the user dismisses an optional one. The pass lives in two
 * volatile in-memory fields and expires after PASS_TTL_MILLIS, so a relaunch within that window
 * skips the request. The resume and pause hooks track a weak foreground activity, which
 * enforceKnownForcedUpdate uses to show a blocking dialog for a forced update learned elsewhere.
 * Any failure, forced update or exit clears the pass through markBlocked.
 */
package com.eldetor.app.update

import android.app.Activity
import android.app.AlertDialog
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.Toast
import com.eldetor.app.BuildConfig
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.AppVersionCheckResponse
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 进程级冷启动更新闸门。
 *
 * 每次新进程都会重新检查版本，放行状态只保存在内存中，不使用 SharedPreferences / 文件。
 * 检查请求发出期间保持阻断弹窗，检查失败或超时时不放行进入业务页面。
 */
object AppUpdateGate {

    /**
     * A pass only counts when processGatePassedAt is also nonzero. allowOnce writes the timestamp
     * before this flag, so a reader that sees true also sees the time.
     */
    @Volatile
    private var processGatePassed = false

    @Volatile
    private var processGatePassedAt = 0L

    /**
     * Held weakly so this object does not keep a paused or destroyed activity alive.
     */
    @Volatile
    private var foregroundActivity: WeakReference<Activity?> = WeakReference(null)

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        foregroundActivity = WeakReference(activity)
    }

    @JvmStatic
    fun onActivityPaused(activity: Activity) {
        // The reference is cleared only when the paused activity is the stored one, so a pause
        // callback for another activity leaves the current one in place.
        if (foregroundActivity.get() === activity) {
            foregroundActivity.clear()
        }
    }

    @JvmStatic
    fun hasPassedInProcess(): Boolean {
        if (!processGatePassed) return false
        val passedAt = processGatePassedAt
        if (passedAt <= 0L) return false

        // elapsedRealtime is monotonic since boot, so clock changes do not affect the age. For
        // example, a pass at 100_000 checked at 159_000 has an age of 59_000 and is valid. Checked
        // at 160_001, the age is 60_001, which fails and resets the flag. A negative age also
        // fails.
        val age = SystemClock.elapsedRealtime() - passedAt
        val valid = age in 0..PASS_TTL_MILLIS
        if (!valid) {
            processGatePassed = false
        }
        return valid
    }

    @JvmStatic
    fun invalidate() {
        markBlocked()
    }

    @JvmStatic
    fun enforceKnownForcedUpdate(info: AppVersionCheckResponse): Boolean {
        // Store availability is passed as false because only forceUpdate is read from this
        // decision. The dialog below evaluates again using the foreground activity's real store
        // check.
        val decision = AppUpdatePolicy.evaluate(BuildConfig.VERSION_CODE, info, false)
        if (!decision.forceUpdate) return false

        markBlocked()
        // With no usable foreground activity, no dialog is shown but the gate stays blocked, so
        // the next checkAtLaunch performs a fresh network check.
        val activity = foregroundActivity.get()?.takeIf(::isUsable)
        if (activity != null) {
            // There is no launch continuation here, so onAllowed does nothing.
            showUpdateDialog(
                activity = activity,
                info = info,
                decision = AppUpdatePolicy.evaluate(
                    BuildConfig.VERSION_CODE,
                    info,
                    AppUpdateLauncher.canOpenTencentStore(activity, info),
                ),
                onAllowed = {},
            )
        }
        return true
    }

    @JvmStatic
    fun checkAtLaunch(activity: Activity, onAllowed: Runnable) {
        // Within the TTL the network check is skipped. If the activity is already finishing,
        // onAllowed is dropped instead of run.
        if (hasPassedInProcess()) {
            if (isUsable(activity)) {
                onAllowed.run()
            }
            return
        }

        // Each check attempt gets its own flag, so onAllowed runs at most once even if a button
        // click and the cancel listener both fire.
        val allowed = AtomicBoolean(false)
        val loadingDialog = AlertDialog.Builder(activity)
            .setMessage("正在检查应用版本…")
            .setCancelable(false)
            .create()

        loadingDialog.show()

        ApiClient.service
            .checkVersion(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
            .enqueue(object : Callback<ApiResponse<AppVersionCheckResponse>> {
                override fun onResponse(
                    call: Call<ApiResponse<AppVersionCheckResponse>>,
                    response: Response<ApiResponse<AppVersionCheckResponse>>,
                ) {
                    // The response can arrive after the activity has closed. Returning early
                    // avoids building dialogs on a dead window.
                    if (!isUsable(activity)) return

                    dismissSafely(loadingDialog)
                    val body = response.body()
                    val info = body?.data
                    // A non-2xx HTTP status, a body code other than 200, or missing data all count
                    // as a failed check and keep the app blocked.
                    if (!response.isSuccessful || body?.code != 200 || info == null) {
                        markBlocked()
                        showCheckFailureDialog(activity, onAllowed)
                        return
                    }

                    val decision = AppUpdatePolicy.evaluate(
                        BuildConfig.VERSION_CODE,
                        info,
                        AppUpdateLauncher.canOpenTencentStore(activity, info),
                    )
                    if (!decision.hasUpdate) {
                        allowOnce(allowed, activity, onAllowed)
                        return
                    }

                    // An optional update leaves the gate as it is until the user dismisses the
                    // dialog. A forced update clears any earlier pass.
                    if (decision.forceUpdate) {
                        markBlocked()
                    }
                    showUpdateDialog(
                        activity = activity,
                        info = info,
                        decision = decision,
                        onAllowed = { allowOnce(allowed, activity, onAllowed) },
                    )
                }

                override fun onFailure(call: Call<ApiResponse<AppVersionCheckResponse>>, t: Throwable) {
                    // Network errors and timeouts take the same blocked retry path as a bad
                    // response.
                    if (!isUsable(activity)) return

                    dismissSafely(loadingDialog)
                    markBlocked()
                    showCheckFailureDialog(activity, onAllowed)
                }
            })
    }

    /**
     * compareAndSet lets only the first caller through. The timestamp is written before the flag
     * to keep the pair consistent for hasPassedInProcess.
     */
    private fun allowOnce(allowed: AtomicBoolean, activity: Activity, onAllowed: Runnable) {
        if (allowed.compareAndSet(false, true) && isUsable(activity)) {
            processGatePassedAt = SystemClock.elapsedRealtime()
            processGatePassed = true
            onAllowed.run()
        }
    }

    /**
     * Shows a dialog that blocks until the user either retries the whole check or exits the app.
     */
    private fun showCheckFailureDialog(activity: Activity, onAllowed: Runnable) {
        if (!isUsable(activity)) return

        val dialog = AlertDialog.Builder(activity)
            .setTitle("暂时无法检查版本")
            .setMessage("请确认手机网络正常后重试。完成版本检查前，暂时不能进入应用。")
            .setCancelable(false)
            .setPositiveButton("重新检查", null)
            .setNegativeButton("退出应用") { _, _ ->
                markBlocked()
                activity.finishAffinity()
            }
            .create()

        // The positive button's listener is replaced after show, so tapping it dismisses
        // explicitly and reruns checkAtLaunch with the same onAllowed. The rerun creates a new
        // loading dialog and a new AtomicBoolean.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                dialog.dismiss()
                checkAtLaunch(activity, onAllowed)
            }
        }
        dialog.show()
    }

    private fun showUpdateDialog(
        activity: Activity,
        info: AppVersionCheckResponse,
        decision: AppUpdateDecision,
        onAllowed: () -> Unit,
    ) {
        if (!isUsable(activity)) return

        // The label falls back from the version name, to the numeric code, to generic text. For
        // example, a blank latestVersion with latestVersionCode 42 gives "42".
        val versionName = info.latestVersion
            ?.takeIf { it.isNotBlank() }
            ?: info.latestVersionCode.takeIf { it > 0 }?.toString()
            ?: "新版本"

        val message = buildString {
            append("最新版本：")
            append(versionName)
            if (info.latestVersionCode > 0) {
                append("（")
                append(info.latestVersionCode)
                append("）")
            }
            append("\n\n")
            append(info.releaseNote?.takeIf { it.isNotBlank() } ?: "修复已知问题，优化使用体验。")
            if (decision.forceUpdate) {
                append("\n\n当前版本需要更新后才能继续使用。")
            }
        }

        val dialog = AlertDialog.Builder(activity)
            .setTitle(if (decision.forceUpdate) "发现重要更新" else "发现新版本")
            .setMessage(message)
            .setCancelable(!decision.forceUpdate)
            .setPositiveButton("立即更新", null)
            .setNegativeButton(if (decision.forceUpdate) "退出应用" else "稍后再说") { _, _ ->
                if (decision.forceUpdate) {
                    markBlocked()
                    activity.finishAffinity()
                } else {
                    onAllowed()
                }
            }
            .create()

        // Only optional updates treat cancelling, by outside tap or back, the same as "later",
        // which lets the user in.
        if (!decision.forceUpdate) {
            dialog.setOnCancelListener { onAllowed() }
        }
        // Returning true consumes the back key only for forced updates, so back cannot close a
        // forced dialog.
        dialog.setOnKeyListener { _, keyCode, _ ->
            decision.forceUpdate && keyCode == KeyEvent.KEYCODE_BACK
        }

        // For forced updates the dialog stays open after the update target is launched, so
        // returning without updating still shows it. Optional updates dismiss and let the user in
        // even if the launch failed.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (!AppUpdateLauncher.open(activity, info)) {
                    Toast.makeText(activity, "暂时无法打开更新地址，请稍后重试", Toast.LENGTH_LONG).show()
                }
                if (!decision.forceUpdate) {
                    dialog.dismiss()
                    onAllowed()
                }
            }
        }
        dialog.show()
    }

    /**
     * Resets both fields, so hasPassedInProcess returns false until allowOnce succeeds again.
     */
    private fun markBlocked() {
        processGatePassed = false
        processGatePassedAt = 0L
    }

    /**
     * Any exception from dismissing a dialog whose window is gone is swallowed.
     */
    private fun dismissSafely(dialog: AlertDialog) {
        runCatching {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun isUsable(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * The pass lasts 60 seconds after allowOnce.
     */
    private const val PASS_TTL_MILLIS = 60_000L
}
