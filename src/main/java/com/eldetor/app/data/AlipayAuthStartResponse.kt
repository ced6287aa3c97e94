/*
 * Every field has a default, so it builds without arguments: empty URL, zero expiry.
 */
package com.eldetor.app.data

data class AlipayAuthStartResponse(
    val authUrl: String = "",
    val expiresInSeconds: Int = 0
)
