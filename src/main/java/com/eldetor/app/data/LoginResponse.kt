/*
 * Holds login result fields, each defaulted; only expiresAt is nullable and avatarId starts at 1.
 */
package com.eldetor.app.data

data class LoginResponse(
    val userId: Long = 0,
    val displayUid: String = "",
    val token: String = "",
    val nickname: String = "",
    val avatarId: Int = 1,
    val avatarUrl: String = "",
    val expiresAt: String? = null,
    val loginType: String = "",
    val maskedPhone: String = "",
)
