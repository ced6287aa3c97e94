/*
 * Registration body: account, password and device info are required, while phone, code and
 * nickname default to null.
 */
package com.eldetor.app.data

data class RegisterRequest(
    val account: String,
    val password: String,
    val phone: String? = null,
    val code: String? = null,
    val nickname: String? = null,
    val deviceInfo: DeviceInfo
)
