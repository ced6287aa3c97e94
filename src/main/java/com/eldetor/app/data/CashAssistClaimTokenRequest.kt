/*
 * Wraps a single claim token string, which has no default value.
 */
package com.eldetor.app.data

data class CashAssistClaimTokenRequest(val claimToken: String)
