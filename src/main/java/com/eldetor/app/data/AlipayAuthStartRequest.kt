/*
 * Wraps one Long user id with no default, so it must always be supplied.
 */
package com.eldetor.app.data

data class AlipayAuthStartRequest(
    val userId: Long
)
