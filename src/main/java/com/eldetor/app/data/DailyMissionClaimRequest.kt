/*
 * Wraps a single user id as an immutable data class value.
 */
package com.eldetor.app.data

data class DailyMissionClaimRequest(
    val userId: Long
)
