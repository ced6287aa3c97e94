/*
 * Holds one submitted feedback entry with its numeric status, a status label and a reply; every
 * field has a default.
 */
package com.eldetor.app.data

/**
 * statusText defaults to a fixed Chinese label, while status defaults to zero.
 */
data class FeedbackItem(
    val id: Long = 0,
    val category: String = "",
    val content: String = "",
    val contact: String = "",
    val status: Int = 0,
    val statusText: String = "待处理",
    val reply: String = "",
    val createTime: String = "",
    val updatedAt: String = ""
)
