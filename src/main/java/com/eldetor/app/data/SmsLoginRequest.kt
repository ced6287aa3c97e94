/*
 * Login payload with phone and SMS code; deviceInfo defaults to null.
 */
package com.eldetor.app.data

data class SmsLoginRequest(
    val phone: String,
    val code: String,
    val deviceUserId: Long,
    val deviceInfo: DeviceInfo? = null,
)
