/*
 * Starts the content SDK at most once per process and reports whether it can be used.
 * ensureStarted is synchronized, so concurrent callers cannot initialise the SDK twice. A blank
 * app id fails without touching the SDK, and an SDK that is already initialised returns true at
 * once. Otherwise it builds a config, then calls init and start.
 */
package com.eldetor.app.kuaishou

import android.content.Context
import android.util.Log

import com.eldetor.app.ads.AdRuntimeConfig
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig

object KuaishouContentSdk {
    private const val TAG = "KuaishouContentSdk"

    @Volatile
    private var startedAppId: String? = null

    @Synchronized
    fun ensureStarted(context: Context): Boolean {
        // The id is trimmed first, so an id of only whitespace counts as blank.
        val appId = AdRuntimeConfig.kuaishouContentAppId.trim()
        if (appId.isBlank()) {
            Log.w(TAG, "kuaishou content appId is empty")
            return false
        }
        if (KsAdSDK.haseInit()) {
            // Keeps the id that was recorded first, and falls back to the current configured id.
            startedAppId = startedAppId ?: appId
            return true
        }
        // The app name falls back from the content-specific name, to the general app name, to a
        // fixed literal.
        val appName = AdRuntimeConfig.kuaishouContentAppName
            .ifBlank { AdRuntimeConfig.appName }
            .ifBlank { "流光映画" }
        val config = SdkConfig.Builder()
            .appId(appId)
            .appName(appName)
            .showNotification(true)
            .debug(false)
            .build()
        // start is called whatever init returns, and init's boolean is the result. A thrown
        // exception is logged and gives false.
        return runCatching {
            val result = KsAdSDK.init(context.applicationContext, config)
            KsAdSDK.start()
            startedAppId = appId
            Log.d(TAG, "kuaishou content sdk init=$result appId=$appId")
            result
        }.onFailure { error ->
            Log.e(TAG, "kuaishou content sdk init failed", error)
        }.getOrDefault(false)
    }
}
