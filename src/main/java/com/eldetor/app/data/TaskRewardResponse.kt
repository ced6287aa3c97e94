package com.eldetor.app.data

/**
 * 金币任务奖励响应
 */
data class TaskRewardResponse(
    val userId: Long = 0L,
    val scene: String = "",
    val rewardGold: Long = 0,
    val goldBalance: Long = 0,
    val todayCount: Int = 0,
    val dailyLimit: Int = 0,
    val milestonePoolGold: Long = 0,
    val milestonePaidGold: Long = 0,
    val boosterUnlocked: Boolean = false,
    val boosterClaimed: Boolean = false,
    val boosterRewardGold: Long = 0,
    val mealCurrentSlot: String = "",
    val mealServerMinute: Int = -1,
    val mealClaimedSlots: List<String> = emptyList(),
    val message: String = ""
)
