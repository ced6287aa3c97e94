/*
 * Payload for new feedback: category and content are required, and contact defaults to empty.
 */
package com.eldetor.app.data

data class FeedbackSubmitRequest(
    val category: String,
    val content: String,
    val contact: String = ""
)
