/*
 * Groups one daily snapshot: the business date, the reset time, gold figures, a message and the
 * status of four daily tasks.
 */
package com.eldetor.app.data

/**
 * Every property has a default (empty text, zero, or a fresh nested status object), so the class
 * can be built with no arguments.
 */
data class DailyMissionStatusResponse(
    val businessDate: String = "",
    val resetAt: String = "",
    val goldBalance: Long = 0L,
    val rewardGold: Long = 0L,
    val adChallenge: DailyAdChallengeStatus = DailyAdChallengeStatus(),
    val dailyBonus: DailyBonusStatus = DailyBonusStatus(),
    val activity: DailyActivityStatus = DailyActivityStatus(),
    val withdrawLottery: WithdrawLotteryTaskStatus = WithdrawLotteryTaskStatus(),
    val message: String = ""
)
