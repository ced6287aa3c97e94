/*
 * Reads the base URL from a system property once, or falls back to a default.
 */
package com.eldetor.app.data

object ApiConfig {

    val BASE_URL = System.getProperty("eldetor.api.baseUrl") ?: "https://www.app.example/eldetor-api/"
}
