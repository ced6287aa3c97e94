package com.eldetor.app

import com.eldetor.app.data.DailyBonusStatus

/**
 * 金币与留存任务的 UI 状态快照，字段均为纯值。
 */
internal data class MoneyRetentionState(
    // ── 金币与活跃度 ─────────────────────────────────────────────────
    val gold: Long,
    val activity: Int,
    val activityChests: List<ActivityChestUiState>,

    // ── 签到 ─────────────────────────────────────────────────────────
    val signedToday: Boolean,
    val signing: Boolean,
    val signDay: Int,
    val signStreak: Int,
    val nextSignRewardGold: Long,
    val signVideoClaimed: Boolean,

    // ── 广告挑战 ─────────────────────────────────────────────────────
    val adChallengeEnabled: Boolean,
    val adChallengeCurrent: Int,
    val adChallengeTarget: Int,
    val adChallengeRewardGold: Long,
    val adChallengeCompleted: Boolean,
    val adChallengeClaimed: Boolean,
    val adChallengeCanClaim: Boolean,
    val adChallengeClaiming: Boolean,

    // ── 每日固定福利 ─────────────────────────────────────────────────
    val dailyBonus: DailyBonusStatus = DailyBonusStatus(),

    // ── 抽奖 ─────────────────────────────────────────────────────────
    val lotteryReady: Boolean,
    val lotteryTicketCount: Int,
    val lotteryDrawLabel: String,
    val lotteryServerTime: String,
    val lotteryStartTime: String,
    val lotteryDrawTime: String,
    val lotteryHeadline: String,
    val lotteryMessage: String,

    // ── 三金 / 红包 / 翻牌计数 ───────────────────────────────────────
    val tripleCount: Int,
    val tripleLimit: Int,
    val tripleMilestoneReady: Boolean,
    val tripleMilestoneClaimed: Boolean,
    val redpacketCount: Int,
    val redpacketLimit: Int,
    val cardFlipCount: Int,
    val cardFlipLimit: Int,

    // ── 奖励场景 ─────────────────────────────────────────────────────
    /** 当前奖励场景，无则 null。 */
    val rewardingScene: String?,

    // ── 现金助力 ─────────────────────────────────────────────────────
    val cashAssistVisible: Boolean,
    val cashAssistJoined: Boolean,
    val cashAssistPendingCapsules: Int,
)
