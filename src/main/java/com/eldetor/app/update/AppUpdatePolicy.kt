/*
 * Turns the installed version code and a version-check response into an update decision, which
 * says whether an update exists, whether it is forced, and which download route to use. hasUpdate
 * and isForceUpdate are shortcuts that run evaluate with the store treated as unavailable.
 */
package com.eldetor.app.update

import com.eldetor.app.data.AppVersionCheckResponse
import kotlin.math.max

object AppUpdatePolicy {
    @JvmStatic
    fun hasUpdate(currentVersionCode: Int, response: AppVersionCheckResponse): Boolean {
        return evaluate(currentVersionCode, response, tencentStoreAvailable = false).hasUpdate
    }

    @JvmStatic
    fun isForceUpdate(currentVersionCode: Int, response: AppVersionCheckResponse): Boolean {
        return evaluate(currentVersionCode, response, tencentStoreAvailable = false).forceUpdate
    }

    @JvmStatic
    fun evaluate(
        currentVersionCode: Int,
        response: AppVersionCheckResponse,
        tencentStoreAvailable: Boolean,
    ): AppUpdateDecision {
        // Negative codes are clamped to 0, so a negative latest code can never count as newer than
        // the installed one.
        val current = currentVersionCode.coerceAtLeast(0)
        val latest = response.latestVersionCode.coerceAtLeast(0)
        val minimum = response.minimumVersionCode.coerceAtLeast(0)
        val hasUpdate = response.enabled && latest > current
        // A minimum above the installed code forces the update even without the flag: current 5,
        // minimum 6, latest 8 is forced.
        val forceUpdate = hasUpdate && (response.forceUpdate || minimum > current)
        val highest = max(latest, minimum)
        // The store build must reach the higher of latest and minimum: latest 8, minimum 9, store
        // 8 fails, so the official link is used.
        val storeMinimumAligned = highest <= current || response.storeVersionCode >= highest
        val storeAllowed = hasUpdate && response.preferStore &&
            response.storeVersionCode > current &&
            storeMinimumAligned
        val updateUrl = response.updateUrl.orEmpty().trim()
        val target = when {
            !hasUpdate -> AppUpdateTarget.NONE
            storeAllowed && tencentStoreAvailable -> AppUpdateTarget.TENCENT_STORE
            // The official route needs a non-blank URL; without one the target is NONE even though
            // hasUpdate stays true.
            updateUrl.isNotEmpty() -> AppUpdateTarget.OFFICIAL_DOWNLOAD
            else -> AppUpdateTarget.NONE
        }
        return AppUpdateDecision(
            hasUpdate = hasUpdate,
            forceUpdate = forceUpdate,
            target = target,
            officialUrl = updateUrl,
            storeUrl = response.storeUrl.orEmpty().trim(),
            apkSha256 = response.apkSha256.orEmpty().trim(),
        )
    }
}
