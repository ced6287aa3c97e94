/*
 * Pairs the simulated campaign state with the reveal produced by one preview draw.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistCampaignResponse

internal data class CashAssistPreviewDraw(
    val data: CashAssistCampaignResponse,
    val reveal: CashAssistCapsuleReveal,
)
