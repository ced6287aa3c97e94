/*
 * Pairs a key and title with an amount; all three fields have defaults, so it can be built with no
 * arguments.
 */
package com.eldetor.app.data

data class CashAssistRuleItem(
    val key: String = "",
    val title: String = "",
    val amount: Double = 0.0
)
