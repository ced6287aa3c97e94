package com.eldetor.app.data

// ════════════════════════════════════════════════════════════
// 抽奖服务 - 响应数据
// ════════════════════════════════════════════════════════════

/** 抽奖用户信息 */
data class LotteryUserInfo(
    val ticketCount: Int = 0,
    val dailyTicketCount: Int = 0,
    val remainingToday: Int = 0,
    val remainingRound: Int = 0,
)
