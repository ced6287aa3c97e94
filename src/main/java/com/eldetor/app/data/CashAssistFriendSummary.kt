/*
 * Totals assisting friends, granted and pending capsules, and the opened amount.
 */
package com.eldetor.app.data

data class CashAssistFriendSummary(
    val assistingFriends: Int = 0,
    val grantedCapsules: Int = 0,
    val pendingCapsules: Int = 0,
    val openedAmount: Double = 0.0
)
