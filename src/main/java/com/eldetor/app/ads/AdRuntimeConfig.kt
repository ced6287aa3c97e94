/*
 * Holds the app's ad settings in one process-wide object: its fields start with built-in defaults,
 * and `refresh` replaces them with values from the server. `refresh` sends an async request. Only
 * a valid response reaches `apply`, which overwrites the fields. Otherwise the current values
 * stay, and `onComplete` runs in both cases. The `canShow*` checks each combine the global switch,
 * review mode, a per-format switch and a non-blank slot id, so loaders such as `FeedAdManager` can
 * test one value before requesting an ad.
 */
package com.eldetor.app.ads

import android.util.Log
import com.eldetor.app.data.AdConfigResponse
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AdRuntimeConfig {
    private const val TAG = "EldetorAdConfig"

    @Volatile var adsEnabled: Boolean = false
    @Volatile var rewardEnabled: Boolean = false
    @Volatile var splashEnabled: Boolean = false
    @Volatile var feedEnabled: Boolean = false
    @Volatile var appId: String = "YOUR_CSJ_APP_ID"
    @Volatile var appName: String = "流光映画"
    @Volatile var useMediation: Boolean = true
    @Volatile var reviewMode: Boolean = false
    @Volatile var rewardVideoCodeId: String = ""
    @Volatile var cardFlipRewardVideoCodeId: String = ""
    @Volatile var splashCodeId: String = ""
    @Volatile var feedCodeId: String = ""
    @Volatile var orientation: String = "vertical"
    @Volatile var muted: Boolean = false
    /**
     * Fifteen seconds is also the floor: `apply` raises any smaller server value to 15.
     */
    @Volatile var rewardMinIntervalSeconds: Int = 15
    @Volatile var rewardDailyLimit: Int = 100
    @Volatile var feedMinIntervalSeconds: Int = 60
    @Volatile var splashMinIntervalMinutes: Int = 60
    @Volatile var splashDailyLimit: Int = 3
    @Volatile var kuaishouContentEnabled: Boolean = false
    @Volatile var kuaishouContentAppId: String = ""
    @Volatile var kuaishouContentAppName: String = ""
    @Volatile var kuaishouContentPagePosId: String = ""
    @Volatile var kuaishouContentFeedPosId: String = ""
    @Volatile var kuaishouContentMode: String = "content"

    /**
     * Review mode overrides the global switch, so every `canShow*` check is false while
     * `reviewMode` is true, whatever the other flags say.
     */
    val canShowAds: Boolean get() = adsEnabled && !reviewMode
    /**
     * Only the default reward slot counts here. If `cardFlipRewardVideoCodeId` is set and
     * `rewardVideoCodeId` is blank, this is false while `canShowReward("card_flip")` is true.
     */
    val canShowReward: Boolean get() = canShowAds && rewardEnabled && rewardVideoCodeId.isNotBlank()

    // Listed scenes (and any "card_flip_*" scene) use the card-flip reward slot; a blank slot falls back to the default one.
    fun rewardCodeIdForScene(scene: String): String {
        val cardFlipScenes = setOf(
            "card_flip",
            "triple_quick",
            "daily_redpacket",
            "treasure_box",
            "meal_subsidy",
            "watch_video",
            "daily_sign_video_bonus",
            "mine_island_revive",
            "mine_island_extra_chance"
        )
        // Any scene with this prefix also uses the card-flip slot, for example "card_flip_3". The
        // bare name "card_flip" is matched by the set instead.
        val dynamicCardFlipScene = scene.startsWith("card_flip_")
        val selected = if (scene in cardFlipScenes || dynamicCardFlipScene) {
            cardFlipRewardVideoCodeId
        } else {
            ""
        }
        // Falls back to the default slot when the chosen id is blank, then trims the result. A
        // listed scene with a blank card-flip id returns `rewardVideoCodeId`, and an unlisted
        // scene such as "home" always returns it.
        return selected.ifBlank { rewardVideoCodeId }.trim()
    }

    fun canShowReward(scene: String): Boolean {
        return canShowAds && rewardEnabled && rewardCodeIdForScene(scene).isNotBlank()
    }

    val canShowFeed: Boolean get() = canShowAds && feedEnabled && feedCodeId.isNotBlank()
    val canShowSplash: Boolean get() = canShowAds && splashEnabled && splashCodeId.isNotBlank()
    val canShowKuaishouContent: Boolean
        get() = canShowAds && kuaishouContentEnabled && kuaishouContentAppId.isNotBlank() && kuaishouContentPosId.isNotBlank()
    /**
     * Only "feed" selects the feed position id; every other mode, including the default "content",
     * selects the page position id.
     */
    val kuaishouContentPosId: String
        get() = if (kuaishouContentMode == "feed") kuaishouContentFeedPosId else kuaishouContentPagePosId

    /**
     * `onComplete` runs after both success and failure, so callers can continue startup whether or
     * not the server values arrived.
     */
    fun refresh(onComplete: () -> Unit) {
        ApiClient.service.adConfig().enqueue(object : Callback<ApiResponse<AdConfigResponse>> {
            override fun onResponse(
                call: Call<ApiResponse<AdConfigResponse>>,
                response: Response<ApiResponse<AdConfigResponse>>
            ) {
                val body = response.body()
                val config = body?.data
                // All three conditions must hold. For example, an HTTP 200 whose body carries code
                // 500 keeps the current values.
                if (response.isSuccessful && body?.code == 200 && config != null) {
                    apply(config)
                    Log.d(TAG, "ad config refreshed")
                } else {
                    Log.w(TAG, "ad config response unavailable; using bundled defaults")
                }
                onComplete()
            }

            override fun onFailure(call: Call<ApiResponse<AdConfigResponse>>, error: Throwable) {
                Log.w(TAG, "ad config request failed; using bundled defaults", error)
                onComplete()
            }
        })
    }

    /**
     * Copies every field from the response. The reward, card-flip and Kuaishou ids are trimmed
     * here, while the splash and feed ids are stored exactly as received.
     */
    private fun apply(config: AdConfigResponse) {
        appId = config.appId
        appName = config.appName
        useMediation = config.useMediation
        adsEnabled = config.adsEnabled
        rewardEnabled = config.rewardEnabled
        splashEnabled = config.splashEnabled
        feedEnabled = config.feedEnabled
        reviewMode = config.reviewMode
        rewardVideoCodeId = config.rewardVideoCodeId.trim()
        cardFlipRewardVideoCodeId = config.cardFlipRewardVideoCodeId.trim()
        splashCodeId = config.splashCodeId
        feedCodeId = config.feedCodeId
        orientation = config.orientation
        muted = config.muted
        rewardMinIntervalSeconds = config.rewardMinIntervalSeconds.coerceAtLeast(15)
        rewardDailyLimit = config.rewardDailyLimit
        feedMinIntervalSeconds = config.feedMinIntervalSeconds
        splashMinIntervalMinutes = config.splashMinIntervalMinutes
        splashDailyLimit = config.splashDailyLimit
        kuaishouContentEnabled = config.kuaishouContentEnabled
        kuaishouContentAppId = config.kuaishouContentAppId.trim()
        kuaishouContentAppName = config.kuaishouContentAppName.trim()
        kuaishouContentPagePosId = config.kuaishouContentPagePosId.trim()
        kuaishouContentFeedPosId = config.kuaishouContentFeedPosId.trim()
        // The match is exact and case-sensitive: " feed " trims to "feed" and is kept, but "Feed"
        // falls back to "content".
        kuaishouContentMode = config.kuaishouContentMode.trim().takeIf { it == "content" || it == "feed" } ?: "content"
    }
}
