/*
 * Maps a reward status string to a display message; null or any unrecognised status falls through
 * to a generic message.
 */
package com.eldetor.app

internal fun cashAssistMallRewardMessage(status: String?): String = when (status) {
    "granted" -> "已获得1颗助力球，返回活动手动抽取"
    "already_claimed" -> "今日商城助力球已领取，不重复发放"
    "unavailable" -> "好物任务已完成，助力球暂不可领取，请查看活动任务说明"
    "not_in_rules" -> "好物任务已完成，本期原规则不含商城助力球"
    else -> "好物任务已记录，奖励是否到账请查看活动页"
}
