/*
 * Holds a version check result: current, latest, minimum and store version codes, update and store
 * URLs, an APK SHA-256 string and update flags; every field has a default.
 */
package com.eldetor.app.data

data class AppVersionCheckResponse(
    val currentVersion: String? = "",
    val currentVersionCode: Int = 0,
    val latestVersion: String? = "",
    val latestVersionCode: Int = 0,
    val releaseNote: String? = "",
    val updateUrl: String? = "",
    val storeUrl: String? = "",
    val storeVersionCode: Int = 0,
    val preferStore: Boolean = false,
    val apkSha256: String? = "",
    val minimumVersionCode: Int = 0,
    val forceUpdate: Boolean = false,
    val hasUpdate: Boolean = false,
    val enabled: Boolean = true
)
