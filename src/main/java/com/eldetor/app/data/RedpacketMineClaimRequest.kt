/*
 * Body for a claim call, holding only the request id the caller supplies.
 */
package com.eldetor.app.data

data class RedpacketMineClaimRequest(
    val requestId: String,
)
