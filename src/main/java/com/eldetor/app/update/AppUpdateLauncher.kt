/*
 * Opens the update destination for a version-check response. It uses a store intent pinned to
 * TENCENT_STORE_PACKAGE when that package is installed and resolves the intent, and otherwise the
 * official download URL in any viewer. open gets the target from AppUpdatePolicy using the store
 * availability computed here, and falls back to the official URL if the store launch fails.
 * Launches go through startSafely, which reports success as a Boolean instead of throwing.
 */
package com.eldetor.app.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.eldetor.app.BuildConfig
import com.eldetor.app.data.AppVersionCheckResponse

object AppUpdateLauncher {

    const val TENCENT_STORE_PACKAGE = "com.tencent.android.qqdownloader"

    const val TARGET_APP_PACKAGE = "com.xxkj.lgyh"

    private const val DEFAULT_STORE_URL = "market://details?id=$TARGET_APP_PACKAGE"

    @JvmStatic
    fun open(context: Context, response: AppVersionCheckResponse): Boolean {
        val tencentStoreAvailable = canOpenTencentStore(context, response)
        val decision = AppUpdatePolicy.evaluate(
            BuildConfig.VERSION_CODE,
            response,
            tencentStoreAvailable,
        )

        // NONE returns false, which the gate reports with a toast.
        return when (decision.target) {
            AppUpdateTarget.TENCENT_STORE -> startSafely(context, buildStoreIntent(response)) ||
                openOfficialDownload(context, decision.officialUrl)
            AppUpdateTarget.OFFICIAL_DOWNLOAD -> openOfficialDownload(context, decision.officialUrl)
            AppUpdateTarget.NONE -> false
        }
    }

    @JvmStatic
    fun canOpenTencentStore(context: Context, response: AppVersionCheckResponse): Boolean {
        val packageManager = context.packageManager
        // The installed check comes first. resolveActivity then confirms the store actually
        // handles this URI.
        if (!isPackageInstalled(packageManager, TENCENT_STORE_PACKAGE)) return false
        return buildStoreIntent(response).resolveActivity(packageManager) != null
    }

    private fun buildStoreIntent(info: AppVersionCheckResponse): Intent {
        // A null or whitespace-only storeUrl falls back to the market details URI for
        // TARGET_APP_PACKAGE.
        val rawStoreUrl = info.storeUrl.orEmpty().trim().ifEmpty { DEFAULT_STORE_URL }

        return Intent(Intent.ACTION_VIEW, Uri.parse(rawStoreUrl)).apply {
            // Pinning the package keeps other market handlers from taking the intent.
            setPackage(TENCENT_STORE_PACKAGE)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
    }

    private fun openOfficialDownload(context: Context, url: String): Boolean {
        // A blank URL has nothing to open, so it returns false and the caller can report it.
        if (url.isBlank()) return false
        return startSafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun startSafely(context: Context, intent: Intent): Boolean {
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Any exception from startActivity, such as no matching handler, becomes false.
        return runCatching {
            context.startActivity(intent)
        }.isSuccess
    }

    private fun isPackageInstalled(packageManager: PackageManager, packageName: String): Boolean {
        return try {
            // API 33 and above use the PackageInfoFlags overload. Older versions use the
            // deprecated int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        } catch (_: RuntimeException) {
            false
        }
    }
}
