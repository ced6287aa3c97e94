package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse

// No-op success callback used when a request needs no extra handling.
object CashAssistPostResponseNoopAction : Function1<CashAssistCampaignResponse, Unit> {
    /**
     * Ignores the response, for requests whose success needs no extra work.
     */
    override fun invoke(it: CashAssistCampaignResponse) {}
}
