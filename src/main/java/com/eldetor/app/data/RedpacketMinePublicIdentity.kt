/*
 * Public sender details, with optional avatar URL or avatar id.
 */
package com.eldetor.app.data

data class RedpacketMinePublicIdentity(
    val displayName: String,
    val avatarUrl: String? = null,
    val avatarId: Int? = null,
)
