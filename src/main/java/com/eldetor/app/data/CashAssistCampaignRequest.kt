/*
 * Wraps a single campaign code, which must be given since it has no default.
 */
package com.eldetor.app.data

data class CashAssistCampaignRequest(
    val campaignCode: String
)
