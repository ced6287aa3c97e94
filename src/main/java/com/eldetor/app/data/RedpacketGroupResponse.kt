/*
 * Describes a packet group: member count, gold balance, notice, ad status, today's receive count
 * against the daily limit, and its messages.
 */
package com.eldetor.app.data

data class RedpacketGroupResponse(
    val userId: Long = 1,
    val members: Long = 0,
    val goldBalance: Long = 0,
    val notice: String = "",
    val adStatus: String = "",
    val todayReceiveCount: Int = 0,
    val dailyReceiveLimit: Int = 0,
    val messages: List<RedpacketMessageItem> = emptyList(),
)
