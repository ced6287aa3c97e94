/*
 * Groups three task statuses under one flag, and by default the bundle and each new task are
 * disabled.
 */
package com.eldetor.app.data

data class DailyBonusStatus(
    val enabled: Boolean = false,
    val inviteEffective: DailyBonusTaskStatus = DailyBonusTaskStatus(),
    val luckyClaim3: DailyBonusTaskStatus = DailyBonusTaskStatus(),
    val luckySend3: DailyBonusTaskStatus = DailyBonusTaskStatus()
)
