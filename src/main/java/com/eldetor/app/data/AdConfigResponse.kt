/*
 * Holds the ad settings: on/off switches, ad unit code IDs, frequency limits and the
 * kuaishouContent fields, each with a default so any field left out still has a value. With the
 * defaults, every enable switch except useMediation is false, so no ad format is on unless a
 * caller sets it.
 */
package com.eldetor.app.data

/**
 * The interval units differ: the reward and feed intervals are in seconds, the splash interval is
 * in minutes, and the daily limits are counts.
 */
data class AdConfigResponse(
    val appId: String = "YOUR_AD_APP_ID",
    val appName: String = "流光映画",
    val sdkVersion: String = "",
    val useMediation: Boolean = true,
    val adsEnabled: Boolean = false,
    val rewardEnabled: Boolean = false,
    val splashEnabled: Boolean = false,
    val feedEnabled: Boolean = false,
    val reviewMode: Boolean = false,
    val rewardVideoCodeId: String = "",
    val cardFlipRewardVideoCodeId: String = "",
    val splashCodeId: String = "",
    val feedCodeId: String = "",
    val orientation: String = "vertical",
    val muted: Boolean = false,
    val rewardMinIntervalSeconds: Int = 15,
    val rewardDailyLimit: Int = 100,
    val feedMinIntervalSeconds: Int = 60,
    val splashMinIntervalMinutes: Int = 60,
    val splashDailyLimit: Int = 3,
    val kuaishouContentEnabled: Boolean = false,
    val kuaishouContentAppId: String = "",
    val kuaishouContentAppName: String = "",
    val kuaishouContentPagePosId: String = "",
    val kuaishouContentFeedPosId: String = "",
    val kuaishouContentMode: String = "content",
)
