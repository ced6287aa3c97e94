/*
 * Pairs a user id with an integer target in one immutable value.
 */
package com.eldetor.app.data

data class ActivityChestClaimRequest(
    val userId: Long,
    val target: Int
)
