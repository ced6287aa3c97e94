/*
 * Holds one opened capsule's code, source, amount and opening time; every field has a default,
 * including a preset title.
 */
package com.eldetor.app.data

data class CashAssistOpenedCapsule(
    val capsuleCode: String = "",
    val sourceType: String = "",
    val sourceTitle: String = "助力球",
    val amount: Double = 0.0,
    val openedTime: String = ""
)
