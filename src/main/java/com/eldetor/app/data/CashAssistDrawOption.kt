/*
 * Pairs a target cash amount with its chance percent, both defaulting to zero.
 */
package com.eldetor.app.data

data class CashAssistDrawOption(
    val targetAmount: Double = 0.0,
    val chancePercent: Double = 0.0
)
