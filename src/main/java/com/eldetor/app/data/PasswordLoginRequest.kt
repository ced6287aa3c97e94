/*
 * Bundles the account, password and device details sent for a password login.
 */
package com.eldetor.app.data

data class PasswordLoginRequest(
    val account: String,
    val password: String,
    val deviceInfo: DeviceInfo,
)
