/*
 * Groups a user id, card index and ad transaction outcome in one immutable value.
 */
package com.eldetor.app.data

data class CompleteCardFlipRequest(
    val userId: Long,
    val cardIndex: Int,
    val adTransId: String,
    val adCompleted: Boolean
)
