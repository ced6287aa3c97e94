/*
 * Carries a WeChat login code, the device user id and optional device info.
 */
package com.eldetor.app.data

data class WechatLoginRequest(
    val code: String,
    val deviceUserId: Long,
    val deviceInfo: DeviceInfo? = null
)
