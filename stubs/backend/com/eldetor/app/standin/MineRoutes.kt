// Routes of the Mine area for the backend stand-in (not the real server): content pages, invite
// summary, member levels, feedback and account cancellation.
package com.eldetor.app.standin

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

/** Per-user state of the Mine routes; tests may set it. */
internal object MineState {
    /** Feedback records per user id, newest first. */
    val feedback = ConcurrentHashMap<Long, MutableList<Map<String, Any?>>>()
    /** Who invited whom: invitee id to inviter id. */
    val inviter = ConcurrentHashMap<Long, Long>()
    /** A user's invite code when it is not the display uid (e.g. "" = not generated yet). */
    val inviteCodes = ConcurrentHashMap<Long, String>()
    /** When set, account cancellation is refused with this message. */
    @Volatile var cancelBlockedMessage: String? = null
    /** When set, the invite summary fails with this message. */
    @Volatile var inviteSummaryError: String? = null
    @Volatile var nextFeedbackId = 1L

    fun reset() {
        feedback.clear(); inviter.clear(); inviteCodes.clear(); cancelBlockedMessage = null; inviteSummaryError = null; nextFeedbackId = 1L
    }
}

/** Member tiers: code, name, withdrawn cash and direct invites needed, direct/indirect share %, first-withdraw reward. */
private val LEVELS = listOf(
    listOf("silver", "V1 白银会员", "0", 0, "5", "2", "0.5"),
    listOf("gold", "V2 黄金会员", "10", 3, "8", "3", "1"),
    listOf("diamond", "V3 钻石会员", "50", 10, "12", "5", "2"),
)

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

internal fun BackendStandIn.installMineRoutes() {
    contentPages["about_us"] = "关于流光映画" to "流光映画是一款短剧播放与互动任务应用，看剧、签到、邀请好友都能获得金币与现金奖励。"
    contentPages["help_feedback"] = "意见反馈" to "遇到问题可在“我的-意见反馈”提交，我们会在1-3个工作日内处理并回复。"

    fun directOf(id: Long) = users().filter { MineState.inviter[it.id] == id }
    fun levelIndex(user: BackendStandIn.User): Int = LEVELS.indexOfLast {
        user.totalWithdraw >= BigDecimal(it[2] as String) && directOf(user.id).size >= it[3] as Int
    }.coerceAtLeast(0)
    fun checkSelf(req: BackendStandIn.Req) {
        if (req.query("userId")?.toLongOrNull() != req.me.id) fail(403, "无权查看其他用户的数据")
    }

    get("api/app/invite/summary") {
        checkSelf(this)
        MineState.inviteSummaryError?.let { fail(500, it) }
        val level = LEVELS[levelIndex(me)]
        val direct = directOf(me.id)
        val indirect = direct.flatMap { directOf(it.id) }
        val incomes = direct.map { it to level[4] } + indirect.map { it to level[5] }
        val items = incomes.filter { it.first.totalWithdraw.signum() > 0 }.mapIndexed { i, (u, ratio) ->
            val amount = (u.totalWithdraw * BigDecimal(ratio as String)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
            mapOf(
                "id" to i + 1L, "sourceUserId" to u.id, "sourceNickname" to u.nickname, "level" to if (u in direct) 1 else 2,
                "amount" to money(amount), "goldAmount" to 0, "description" to "好友提现分成", "createTime" to now()
            )
        }
        val total = money(items.fold(BigDecimal.ZERO) { sum, it -> sum + BigDecimal(it["amount"] as String) })
        val code = MineState.inviteCodes[me.id] ?: me.displayUid
        fun userList(list: List<BackendStandIn.User>, relation: String) =
            list.map { mapOf("userId" to it.id, "nickname" to it.nickname, "relation" to relation, "registerTime" to "2025-01-01 10:00:00") }
        mapOf(
            "userId" to me.id, "nickname" to me.nickname, "memberLevelName" to level[1], "inviteCode" to code,
            "todayIncome" to total, "yesterdayIncome" to "0.00", "totalIncome" to total, "totalWithdraw" to money(me.totalWithdraw),
            "directCount" to direct.size, "indirectCount" to indirect.size,
            "inviteText" to "我在流光映画看短剧领现金，填我的邀请码 $code 一起赚", "inviteUrl" to "",
            "incomeItems" to items,
            "rewardRules" to listOf(
                mapOf("title" to "直推好友提现", "subtitle" to "好友每次提现，你获得分成", "reward" to "${level[4]}%"),
                mapOf("title" to "间推好友提现", "subtitle" to "好友邀请的人提现，你也有分成", "reward" to "${level[5]}%"),
                mapOf("title" to "好友首次提现", "subtitle" to "额外奖励", "reward" to "${level[6]}元"),
            ),
            "directUsers" to userList(direct, "直推"), "indirectUsers" to userList(indirect, "间推")
        )
    }
    get("api/app/member/levels") {
        checkSelf(this)
        val index = levelIndex(me)
        val level = LEVELS[index]
        val next = LEVELS.getOrNull(index + 1)
        mapOf(
            "userId" to me.id, "currentLevel" to level[0], "currentLevelName" to level[1],
            "successfulWithdrawCash" to money(me.totalWithdraw), "validInviteCount" to directOf(me.id).size,
            "nextUpgradeCash" to next?.get(2), "nextRequiredInvites" to next?.get(3),
            "directRatio" to level[4], "indirectRatio" to level[5], "ecosystemPoolPercent" to "45", "firstWithdrawRevenuePercent" to "20",
            "levels" to LEVELS.map {
                mapOf("levelCode" to it[0], "levelName" to it[1], "upgradeCash" to it[2], "requiredInvites" to it[3],
                    "directRatio" to it[4], "indirectRatio" to it[5], "firstWithdrawReward" to it[6], "colorKey" to it[0])
            }
        )
    }
    post("api/app/feedback") {
        val content = str("content")?.trim().orEmpty()
        if (content.isEmpty()) fail(400, "反馈内容不能为空")
        if (content.length > 1000) fail(400, "反馈内容不能超过1000字")
        val time = now()
        val item = mapOf(
            "id" to MineState.nextFeedbackId++, "category" to str("category").orEmpty().ifBlank { "其他" }, "content" to content,
            "contact" to str("contact").orEmpty().trim(), "status" to 0, "statusText" to "待处理", "reply" to "",
            "createTime" to time, "updatedAt" to time
        )
        MineState.feedback.getOrPut(me.id) { mutableListOf() }.add(0, item)
        item
    }
    get("api/app/feedback/mine") { MineState.feedback[me.id].orEmpty().toList() }
    post("api/app/auth/account/cancel") {
        MineState.cancelBlockedMessage?.let { fail(40001, it) }
        removeUser(me)
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody("{\"code\":200,\"message\":\"账号已注销\",\"data\":null}")
    }
}
