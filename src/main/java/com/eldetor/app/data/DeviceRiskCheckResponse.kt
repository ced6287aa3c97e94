/*
 * Pairs an allowed flag with a message, defaulting to false and an empty string.
 */
package com.eldetor.app.data

data class DeviceRiskCheckResponse(
    val allowed: Boolean = false,
    val message: String = ""
)
