/*
 * A selectable withdrawal amount paired with its review mode and label.
 */
package com.eldetor.app.data

data class WithdrawalAmountOption(
    val amount: String = "0.30",
    val reviewMode: String = "manual",
    val reviewText: String = "人工审核"
)
