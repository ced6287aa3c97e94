/*
 * Describes one capsule source's switch, limits and counts as plain fields defaulting to off and
 * zero. Nothing here derives the remaining counts or limitReached from the limits and created
 * counts; each value is stored as given.
 */
package com.eldetor.app.data

data class CashAssistCapsuleSourceState(
    val sourceType: String = "",
    val sourceTitle: String = "",
    val enabled: Boolean = false,
    val dailyLimit: Int = 0,
    val perSourceUserLimit: Int = 0,
    val campaignLimit: Int = 0,
    val todayCreated: Int = 0,
    val remainingToday: Int = 0,
    val campaignCreated: Int = 0,
    val remainingCampaign: Int = 0,
    val limitReached: Boolean = false,
    val personalCreated: Int = 0,
    val remainingPersonal: Int = 0,
    val limitReason: String = ""
)
