/*
 * Describes one lottery round: its times kept as strings, its per-user and daily ticket caps, and
 * a seed hash beside a seed reveal.
 */
package com.eldetor.app.data

data class LotteryRoundInfo(
    val id: Long = 0,
    val roundCode: String = "",
    val roundName: String = "好运福利抽奖",
    val startTime: String = "",
    val drawTime: String = "",
    val claimDeadline: String = "",
    val status: String = "active",
    val totalIssued: Int = 0,
    val userTicketLimit: Int = 35,
    val dailyTicketLimit: Int = 5,
    val seedHash: String = "",
    val seedReveal: String = ""
)
