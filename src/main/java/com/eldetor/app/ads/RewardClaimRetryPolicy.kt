/*
 * Allows a failed reward claim to be retried at most three times, and only when the server message
 * contains one of two substrings; a null message never retries.
 */
package com.eldetor.app.ads

object RewardClaimRetryPolicy {
    const val RETRY_DELAY_MILLIS = 2000L
    private const val MAX_RETRY_COUNT = 3

    fun shouldRetry(message: String?, retryCount: Int): Boolean {
        if (retryCount >= MAX_RETRY_COUNT) return false
        val text = message.orEmpty()
        return "确认" in text || "稍后" in text
    }
}
