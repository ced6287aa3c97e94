/*
 * Holds the result of an update check: whether to update, whether forced, and where.
 */
package com.eldetor.app.update

data class AppUpdateDecision(
    val hasUpdate: Boolean,
    val forceUpdate: Boolean,
    val target: AppUpdateTarget,
    val officialUrl: String,
    val storeUrl: String,
    val apkSha256: String
)
