/*
 * Holds one lottery status snapshot as a data class, bundling round, user, prize, task, ticket and
 * rule data with reveal and enabled flags.
 */
package com.eldetor.app.data

/**
 * Every property has a default, so a no-argument instance is disabled, cannot reveal and has empty
 * lists and text.
 */
data class LotteryStatusResponse(
    val enabled: Boolean = false,
    val serverTime: String = "",
    val round: LotteryRoundInfo = LotteryRoundInfo(),
    val user: LotteryUserInfo = LotteryUserInfo(),
    val prizes: List<LotteryPrizeItem> = emptyList(),
    val tasks: List<LotteryTaskProgress> = emptyList(),
    val tickets: List<LotteryTicketItem> = emptyList(),
    val canReveal: Boolean = false,
    val rules: List<String> = emptyList(),
    val message: String = ""
)
