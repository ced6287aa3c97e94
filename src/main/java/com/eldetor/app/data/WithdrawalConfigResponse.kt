/*
 * Holds withdrawal settings as plain values; amounts are kept as text, and any field left unset
 * falls back to its default, such as a 0.30 minimum.
 */
package com.eldetor.app.data

data class WithdrawalConfigResponse(
    val amounts: List<WithdrawalAmountOption> = emptyList(),
    val autoReviewEnabled: Boolean = false,
    val minimumAmount: String = "0.30",
    val dailyLimitCount: Int = 1,
    val dailyLimitAmount: String = "50.00",
    val securityCheckEnabled: Boolean = true,
    val notice: String = "",
)
