/*
 * Holds the state of a cash-assist campaign: amounts, effective-user and revenue goals, timing,
 * tasks, friend progress, capsules and ad receipts. Every constructor parameter has a default, so
 * an instance can be built with no arguments. Two computed properties derive values from the
 * stored fields.
 */
package com.eldetor.app.data

/**
 * In the default instance, remainingAmount 5.0 equals maxTargetAmount and the single amountOptions
 * value, with currentAmount 0.0. Generated equals, hashCode and copy use only these constructor
 * parameters, not the computed properties below.
 */
data class CashAssistCampaignResponse(
    val previousCampaignStatus: String = "",
    val joined: Boolean = false,
    val enabled: Boolean = false,
    val canJoin: Boolean = false,
    val selfCampaign: Boolean = false,
    val alreadyBasicAssisted: Boolean = false,
    val campaignId: Long = 0L,
    val campaignCode: String = "",
    val status: String = "",
    val statusText: String = "活动准备中",
    val ruleVersion: Int = 1,
    val qualificationMode: String = "legacy_three_gate",
    val targetAmount: Double = 0.0,
    val initialAmount: Double = 0.0,
    val promoStartAmount: Double = 0.0,
    val verifiedTaskAmount: Double = 0.0,
    val pendingAmount: Double = 0.0,
    val reviewHours: Int = 0,
    val amountOptions: List<Double> = listOf(5.0),
    val maxTargetAmount: Double = 5.0,
    val drawOptions: List<CashAssistDrawOption> = emptyList(),
    val currentAmount: Double = 0.0,
    val remainingAmount: Double = 5.0,
    val amountProgress: Double = 0.0,
    val effectiveUsers: Int = 0,
    val requiredEffectiveUsers: Int = 30,
    val effectiveUserRequiredAds: Int = 3,
    val effectiveUserProgress: Double = 0.0,
    val verifiedNetRevenue: Double = 0.0,
    val requiredNetRevenue: Double = 70.0,
    val revenueProgress: Double = 0.0,
    val campaignDays: Int = 7,
    val startTime: String = "",
    val expireTime: String = "",
    val claimableTime: String = "",
    val remainingSeconds: Long = 0L,
    val shareUrl: String = "",
    val canClaim: Boolean = false,
    val nextAction: String = "",
    val assisted: Boolean = false,
    val assistMessage: String = "",

    val owner: CashAssistOwner? = null,

    val rules: List<CashAssistRuleItem> = emptyList(),
    val tasks: List<CashAssistTaskItem> = emptyList(),
    val friendProgress: List<CashAssistFriendProgressItem> = emptyList(),

    val pendingCapsuleCount: Int = 0,
    val pendingCapsules: List<CashAssistPendingCapsule> = emptyList(),
    val capsuleAmountOptions: List<Double> = listOf(0.01, 0.02, 0.03, 0.05),
    val openedCapsule: CashAssistOpenedCapsule? = null,
    val capsuleHistory: List<CashAssistCapsuleHistoryItem> = emptyList(),
    val capsuleSourceStates: List<CashAssistCapsuleSourceState> = emptyList(),
    val nextDailyRefreshTime: String = "",
    val earningsFrozen: Boolean = false,
    val adReceipt: CashAssistAdReceipt? = null,
    val adReceipts: List<CashAssistAdReceipt> = emptyList(),
    val contributions: List<CashAssistContributionItem> = emptyList(),
    val friendAssistSummary: CashAssistFriendSummary? = null,
    val mallVisitRewardStatus: String? = null
) {
    // Uses promoStartAmount only when it is above zero, so zero or a negative value falls back to
    // initialAmount. For example, 0.0 with initialAmount 3.2 gives 3.2, while 1.5 gives 1.5.
    val effectivePromoStartAmount: Double
        get() = if (promoStartAmount > 0.0) promoStartAmount else initialAmount

    // Is true only for the exact, case-sensitive string "amount_only". The default
    // "legacy_three_gate" gives false, and the value is recomputed on each read.
    val amountOnlyQualification: Boolean
        get() = qualificationMode == "amount_only"
}
