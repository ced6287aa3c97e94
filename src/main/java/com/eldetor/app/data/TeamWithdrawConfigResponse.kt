/*
 * Holds team withdrawal settings and balances. Every field has a default, so the class can be
 * built with no arguments.
 */
package com.eldetor.app.data

/**
 * Money fields are decimal strings, not numbers. The defaults allow one withdrawal a day of 1.00
 * to 100.00.
 */
data class TeamWithdrawConfigResponse(
    val enabled: Boolean = true,
    val availableAmount: String = "0.00",
    val frozenAmount: String = "0.00",
    val minWithdrawAmount: String = "1.00",
    val maxWithdrawAmount: String = "100.00",
    val dailyLimitAmount: String = "100.00",
    val dailyLimitCount: Int = 1,
    val bound: Boolean = false,
    val officialAuthorized: Boolean = false,
    val accountMask: String = "",
    val realNameMask: String = "",
    val payoutReady: Boolean = false,
    val message: String = "",
)
