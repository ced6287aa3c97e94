/*
 * Pairs a campaign code with a claim token; both must be given, having no defaults.
 */
package com.eldetor.app.data

data class CashAssistAdRequest(
    val campaignCode: String,
    val claimToken: String
)
