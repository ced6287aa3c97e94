/*
 * Holds one capsule that is not yet opened, with its source, detail and creation time; every field
 * has a default, including a preset title.
 */
package com.eldetor.app.data

data class CashAssistPendingCapsule(
    val capsuleCode: String = "",
    val sourceType: String = "",
    val sourceTitle: String = "待抽助力球",
    val sourceName: String = "",
    val detail: String = "",
    val createdTime: String = ""
)
