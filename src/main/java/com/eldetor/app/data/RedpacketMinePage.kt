/*
 * Generic page of items with an optional continuation cursor and the server's time.
 */
package com.eldetor.app.data

data class RedpacketMinePage<T>(
    val items: List<T>,
    val nextCursor: String? = null,
    val serverTime: Long,
)
