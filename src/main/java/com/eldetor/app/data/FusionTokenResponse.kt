/*
 * Holds an auth token and a scheme code, both defaulting to empty strings.
 */
package com.eldetor.app.data

data class FusionTokenResponse(
    val authToken: String = "",
    val schemeCode: String = ""
)
