/*
 * Loads a single express feed ad through the ad SDK and returns it to the caller only after it has
 * rendered. `loadExpressFeedAd` checks three gates in order (the config switch, the per-scene
 * cooldown, then SDK initialization) and reports the first one that blocks through `onFail`. If
 * all pass, it requests one ad using the slot built from `AdRuntimeConfig`, attaches a listener
 * and renders it. The cooldown is recorded when the ad is shown, not when it loads. The ad is
 * destroyed on render failure, while on success the caller receives the view and the ad inside
 * `FeedExpressAd`.
 */
package com.eldetor.app.ads

import android.app.Activity
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class FeedAdManager {
    /**
     * `frequencyScene` is the key for the cooldown. Callers that pass different scenes have
     * separate cooldowns, while all callers using the default "feed" share one.
     */
    fun loadExpressFeedAd(
        activity: Activity,
        widthDp: Float,
        heightDp: Float,
        frequencyScene: String = "feed",
        onLoaded: (FeedExpressAd) -> Unit,
        onFail: (String) -> Unit
    ) {
        if (!AdRuntimeConfig.canShowFeed) {
            onFail("信息流广告已关闭")
            return
        }
        // Rejects the call when this scene was shown within the last `feedMinIntervalSeconds`
        // seconds.
        if (!AdFrequencyGuard.canShow(activity, frequencyScene, AdRuntimeConfig.feedMinIntervalSeconds)) {
            onFail("信息流广告正在冷却")
            return
        }
        // Checked after the cheaper config and cooldown gates. Without SDK initialization,
        // `getAdManager` below cannot be used.
        if (!TTAdSdk.isInitSuccess()) {
            Log.w(TAG, "feed ad skipped because SDK is not initialized")
            onFail("信息流广告暂时不可用")
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        Log.d(TAG, "load feed express ad: codeId=${AdRuntimeConfig.feedCodeId} size=${widthDp}x$heightDp")
        adNative.loadNativeExpressAd(
            buildAdSlot(widthDp, heightDp),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.e(TAG, "feed ad load failed: $code ${message.orEmpty()}")
                    onFail("信息流广告加载失败")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Only the first ad is used, which matches the count of 1 requested in
                    // `buildAdSlot`. A null or empty list is treated as a load failure.
                    val ad = ads?.firstOrNull()
                    if (ad == null) {
                        Log.e(TAG, "feed ad loaded but list is empty")
                        onFail("信息流广告加载失败")
                        return
                    }
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                            Log.d(TAG, "feed ad clicked type=$type")
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            // Starts the cooldown for this scene when the SDK reports a real
                            // impression, so an ad that loads but never appears does not block the
                            // next load.
                            AdFrequencyGuard.markShown(activity, frequencyScene)
                            Log.d(TAG, "feed ad show type=$type")
                        }

                        override fun onRenderFail(view: View?, message: String?, code: Int) {
                            Log.e(TAG, "feed ad render failed: $code ${message.orEmpty()}")
                            onFail("信息流广告渲染失败")
                            // Destroys the ad after reporting the failure, so the caller never
                            // receives or holds an ad that failed to render.
                            ad.destroy()
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            // Even after a successful render, a missing view is treated as a
                            // failure and the ad is destroyed.
                            val adView = ad.expressAdView
                            if (adView == null) {
                                Log.e(TAG, "feed ad render success but view is null")
                                onFail("信息流广告渲染失败")
                                ad.destroy()
                                return
                            }
                            Log.d(TAG, "feed ad render success size=${width}x$height")
                            onLoaded(FeedExpressAd(adView, ad))
                        }
                    })
                    ad.render()
                }
            }
        )
    }

    /**
     * Reads the slot id and mute flag from `AdRuntimeConfig` each time it is called, so values
     * from a later `refresh` apply to the next load. The width and height are passed in dp as the
     * accepted express size.
     */
    private fun buildAdSlot(widthDp: Float, heightDp: Float): AdSlot {
        return AdSlot.Builder()
            .setCodeId(AdRuntimeConfig.feedCodeId)
            .setExpressViewAcceptedSize(widthDp, heightDp)
            .setAdCount(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(AdRuntimeConfig.muted)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .build()
            )
            .build()
    }

    companion object {
        private const val TAG = "EldetorFeedAd"
    }
}
