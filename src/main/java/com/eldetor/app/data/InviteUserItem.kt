/*
 * Value holder for one invited user; every field has a default.
 */
package com.eldetor.app.data

data class InviteUserItem(
    val userId: Long = 0L,
    val nickname: String = "",
    val relation: String = "",
    val registerTime: String = "",
)
