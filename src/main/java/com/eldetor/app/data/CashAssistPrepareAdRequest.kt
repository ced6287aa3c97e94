/*
 * Carries a campaign code and a purpose; neither field has a default, so callers must supply both.
 */
package com.eldetor.app.data

data class CashAssistPrepareAdRequest(
    val campaignCode: String,
    val purpose: String
)
