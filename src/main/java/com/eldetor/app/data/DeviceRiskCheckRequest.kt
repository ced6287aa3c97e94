/*
 * Holds one DeviceInfo value as the whole risk-check request payload.
 */
package com.eldetor.app.data

data class DeviceRiskCheckRequest(
    val deviceInfo: DeviceInfo
)
