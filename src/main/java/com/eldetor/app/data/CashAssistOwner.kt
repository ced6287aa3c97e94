/*
 * Pairs a user id with a nickname, defaulting to zero and an empty string.
 */
package com.eldetor.app.data

data class CashAssistOwner(
    val userId: Long = 0L,
    val nickname: String = ""
)
