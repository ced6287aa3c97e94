/*
 * Holds one capsule history record with defaults for every field, so status starts as "pending"
 * and amount is null rather than zero.
 */
package com.eldetor.app.data

data class CashAssistCapsuleHistoryItem(
    val capsuleCode: String = "",
    val sourceType: String = "",
    val sourceTitle: String = "助力球",
    val sourceName: String = "",
    val status: String = "pending",
    val statusText: String = "待抽取",
    val amount: Double? = null,
    val detail: String = "",
    val createdTime: String = "",
    val openedTime: String = ""
)
