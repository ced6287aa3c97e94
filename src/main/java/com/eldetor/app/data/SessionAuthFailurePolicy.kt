/*
 * Decides whether a failed call means the session has expired.
 */
package com.eldetor.app.data

object SessionAuthFailurePolicy {
    /**
     * True when either code is 401, so HTTP 200 with apiCode 401 counts as expired, and a null
     * apiCode leaves the HTTP status to decide.
     */
    fun isExpired(httpCode: Int, apiCode: Int?): Boolean = httpCode == 401 || (apiCode != null && apiCode == 401)
}
