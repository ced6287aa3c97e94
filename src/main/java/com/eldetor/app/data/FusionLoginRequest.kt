/*
 * Login payload pairing a verify token with a device user id; the DeviceInfo is optional and
 * defaults to null.
 */
package com.eldetor.app.data

data class FusionLoginRequest(
    val verifyToken: String,
    val deviceUserId: Long,
    val deviceInfo: DeviceInfo? = null
)
