/*
 * Shows one splash ad per call and then hands control back through onFinished. It skips the ad if
 * the runtime config disables splash or the frequency guard refuses it. Otherwise it arms a safety
 * timer, loads through the ad SDK and shows the ad in the container once it has rendered. Every
 * outcome goes through the local finish(): load failure, render failure, ad close or timeout. An
 * atomic flag lets only the first of these clear the container and run onFinished on the UI
 * thread.
 */
package com.eldetor.app.ads

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import java.util.concurrent.atomic.AtomicBoolean

class SplashAdManager {
  fun loadAndShow(
    activity: Activity,
    container: ViewGroup,
    onFinished: () -> Unit,
  ) {
    if (!AdRuntimeConfig.canShowSplash) {
      Log.d(TAG, "splash ad disabled: Code ID is empty")
      activity.runOnUiThread(onFinished)
      return
    }
    // The interval is handed over as minutes times 60, so a config of 3 minutes passes 180.
    if (!AdFrequencyGuard.canShow(activity, "splash", AdRuntimeConfig.splashMinIntervalMinutes * 60, AdRuntimeConfig.splashDailyLimit)) {
      Log.d(TAG, "splash ad skipped by remote frequency control")
      activity.runOnUiThread(onFinished)
      return
    }
    val finished = AtomicBoolean(false)
    val handler = Handler(Looper.getMainLooper())
    fun finish() {
      // Several callbacks can race here, for example the timeout and a late load failure, so
      // compareAndSet lets only the first caller continue.
      if (!finished.compareAndSet(false, true)) return
      // Cancels the pending safety timeout so it cannot fire once the flow has ended.
      handler.removeCallbacksAndMessages(null)
      activity.runOnUiThread {
        container.removeAllViews()
        onFinished()
      }
    }

    // Five seconds, a little longer than the four-second load timeout given to the SDK, so a slow
    // load normally ends through onSplashLoadFail first.
    handler.postDelayed({
      Log.w(TAG, "splash ad safety timeout")
      finish()
    }, SAFETY_TIMEOUT_MS)

    container.setBackgroundColor(Color.WHITE)
    val adNative = TTAdSdk.getAdManager().createAdNative(activity)
    Log.d(TAG, "load splash ad: codeId=${AdRuntimeConfig.splashCodeId}")
    adNative.loadSplashAd(
      buildAdSlot(activity),
      object : TTAdNative.CSJSplashAdListener {
        override fun onSplashLoadSuccess(ad: CSJSplashAd) {
          Log.d(TAG, "splash ad loaded")
        }

        override fun onSplashLoadFail(error: CSJAdError) {
          Log.e(TAG, "splash load failed: ${error.code} ${error.msg}")
          finish()
        }

        override fun onSplashRenderSuccess(ad: CSJSplashAd) {
          // If the safety timeout already finished the flow, a late render is dropped rather than
          // shown over the next screen.
          if (finished.get()) return
          // From here on only the ad's close callback ends the flow, so the safety timeout must
          // not cut off a visible ad.
          handler.removeCallbacksAndMessages(null)
          Log.d(TAG, "splash ad rendered")
          ad.setSplashAdListener(
            object : CSJSplashAd.SplashAdListener {
              override fun onSplashAdShow(ad: CSJSplashAd) {
                // The ad is counted against the frequency limits only once it is actually
                // displayed, not merely loaded.
                AdFrequencyGuard.markShown(activity, "splash")
                Log.d(TAG, "splash ad shown")
              }

              override fun onSplashAdClick(ad: CSJSplashAd) {
                Log.d(TAG, "splash ad clicked")
              }

              override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                Log.d(TAG, "splash ad closed: type=$closeType")
                finish()
              }
            },
          )
          activity.runOnUiThread {
            container.removeAllViews()
            ad.showSplashView(container)
          }
        }

        override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
          Log.e(TAG, "splash render failed: ${error.code} ${error.msg}")
          finish()
        }
      },
      LOAD_TIMEOUT_MS,
    )
  }

  /**
   * Requests a portrait ad sized to the full display in pixels and passes the mute setting to the
   * mediation layer.
   */
  private fun buildAdSlot(activity: Activity): AdSlot {
    val metrics = activity.resources.displayMetrics
    return AdSlot.Builder()
      .setCodeId(AdRuntimeConfig.splashCodeId)
      // 1 = portrait
      .setOrientation(1)
      .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels)
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          .setMuted(AdRuntimeConfig.muted)
          .setExtraObject("show_adn_load_error_detail", true)
          .build(),
      )
      .build()
  }

  companion object {
    const val SPLASH_CODE_ID = ""
    private const val TAG = "EldetorSplashAd"
    private const val LOAD_TIMEOUT_MS = 4000
    private const val SAFETY_TIMEOUT_MS = 5_000L
  }
}
