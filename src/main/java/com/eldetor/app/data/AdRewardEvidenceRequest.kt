/*
 * Holds a claim token and scene plus optional ad evidence; unset fields default to empty, false or
 * null, and the event time to construction time.
 */
package com.eldetor.app.data

data class AdRewardEvidenceRequest(
    val claimToken: String,
    val scene: String,
    val transId: String = "",
    val placementId: String = "",
    val rewardValid: Boolean = false,
    val serverSideVerified: Boolean = false,
    val callbackExtraMatch: Boolean = false,
    val errorCode: Int? = null,
    val reason: Int? = null,
    val eventTimeMillis: Long = System.currentTimeMillis()
)
