// The backend stand-in's Activity-tab routes (lottery, mine island);
// a stand-in for the tests and the start, not the real server.
package com.eldetor.app.standin

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** Per-user lottery and mine-island state, and the settings a test may change. */
object ActivityStandIn {
    @Volatile var lotteryEnabled = true
    /** The draw time has passed, so tickets can be revealed. */
    @Volatile var drawOpen = true
    /** Non-null: every reveal draws this prize code. */
    @Volatile var forcedPrizeCode: String? = null
    @Volatile var mineAdBonusLimit = 3

    class Ticket(val id: Long, val no: String, val source: String, val description: String, val issuedAt: String) {
        var result: Map<String, Any?>? = null
        var rewardStatus = "pending"; var rewardStatusText = "奖励未发放"
        var claimStatus = ""; var claimStatusText = ""; var address = ""
    }

    class Lottery(val tickets: MutableList<Ticket>) {
        /** requestId -> the answer it got, so a repeated request gets the same answer. */
        val requests = HashMap<String, Map<String, Any?>>()
    }

    class Mine {
        var dailyLimit = 3; var completedToday = 0; var adBonusToday = 0
        var roundId = 0L; var phase = "none"; var bomb = -1; var revived = false; var pendingGold = 0L
        var gold = LongArray(9); val opened = LinkedHashSet<Int>()
        val remaining get() = dailyLimit + adBonusToday - completedToday
    }

    /** A prize: code, name, subtitle, type, level, gold, weight. */
    val prizes = listOf(
        listOf("P1", "智能手机 256G", "一等奖", "physical", 1, 0L, 1),
        listOf("P2", "无线耳机", "二等奖", "physical", 2, 0L, 4),
        listOf("G888", "888 金币", "三等奖", "gold", 3, 888L, 35),
        listOf("NONE", "谢谢参与", "", "none", 9, 0L, 60)
    )
    private val lotteries = ConcurrentHashMap<Long, Lottery>()
    private val mines = ConcurrentHashMap<Long, Mine>()
    val records: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(ArrayList())
    private var nextRecordId = 1L

    /** A user's tickets, issued for the tasks already done (the daily login gives three). */
    fun lottery(user: BackendStandIn.User): Lottery = lotteries.getOrPut(user.id) {
        Lottery((1..3).map { Ticket(user.id * 100 + it, "NO.${user.id % 10000}-%03d".format(it), "login", "每日登录奖励", now(-1)) }.toMutableList())
    }

    fun mine(user: BackendStandIn.User): Mine = mines.getOrPut(user.id) { Mine() }

    fun clear() {
        lotteryEnabled = true; drawOpen = true; forcedPrizeCode = null; mineAdBonusLimit = 3
        lotteries.clear(); mines.clear(); records.clear(); nextRecordId = 1L
    }

    fun now(plusHours: Long = 0): String =
        LocalDateTime.now().plusHours(plusHours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

    fun newRound(m: Mine) {
        m.roundId++; m.phase = "active"; m.bomb = Random.nextInt(9); m.revived = false; m.pendingGold = 0
        m.gold = LongArray(9) { 50L + Random.nextInt(26) * 10 }; m.opened.clear()
    }

    fun endRound(user: BackendStandIn.User, m: Mine, phase: String, resultType: String) {
        m.completedToday++; m.phase = phase
        records.add(0, mapOf("id" to nextRecordId++, "nickname" to user.nickname, "resultType" to resultType,
            "rewardGold" to m.pendingGold, "createTime" to now()))
        while (records.size > 10) records.removeAt(records.size - 1)
    }
}

internal fun BackendStandIn.installActivityRoutes() {
    val s = ActivityStandIn
    fun ticketMap(t: ActivityStandIn.Ticket) = mapOf(
        "id" to t.id, "ticketNo" to t.no, "slotNo" to (t.id % 100).toInt(), "sourceType" to t.source,
        "sourceDescription" to t.description, "status" to (if (t.result == null) "entered" else "revealed"), "issuedAt" to t.issuedAt,
        "rewardStatus" to t.rewardStatus, "rewardStatusText" to t.rewardStatusText, "claimStatus" to t.claimStatus,
        "claimStatusText" to t.claimStatusText, "logisticsCompany" to "", "logisticsNo" to "", "result" to t.result
    )
    get("api/app/lottery/status") {
        val l = s.lottery(me)
        val canReveal = s.lotteryEnabled && s.drawOpen
        mapOf(
            "enabled" to s.lotteryEnabled, "serverTime" to s.now(),
            "round" to mapOf("id" to 12L, "roundCode" to "R012", "roundName" to "好运福利抽奖 第12期", "startTime" to s.now(-72),
                "drawTime" to s.now(if (s.drawOpen) -1 else 48), "claimDeadline" to s.now(24 * 7), "status" to if (s.drawOpen) "drawn" else "active",
                "totalIssued" to l.tickets.size, "userTicketLimit" to 35, "dailyTicketLimit" to 5, "seedHash" to "", "seedReveal" to ""),
            "user" to mapOf("ticketCount" to l.tickets.size, "dailyTicketCount" to l.tickets.size,
                "remainingToday" to (5 - l.tickets.size).coerceAtLeast(0), "remainingRound" to 35 - l.tickets.size),
            "prizes" to s.prizes.mapIndexed { i, p -> mapOf("id" to i + 1L, "prizeCode" to p[0], "prizeName" to p[1], "subtitle" to p[2],
                "prizeType" to p[3], "prizeLevel" to p[4], "imageUrl" to "", "marketPriceFen" to 0L, "available" to true, "rewardGold" to p[5]) },
            "tasks" to listOf(
                mapOf("code" to "login", "name" to "每日登录", "current" to 1, "target" to 1, "completed" to true, "ticketReward" to 3),
                mapOf("code" to "video", "name" to "看完 5 个激励视频", "current" to 0, "target" to 5, "completed" to false, "ticketReward" to 1)
            ),
            "tickets" to l.tickets.map(::ticketMap), "canReveal" to canReveal,
            "rules" to listOf("1. 完成任务即可获得奖券，每人每期最多 35 张。", "2. 开奖后刮开奖券查看结果，实物奖品需填写收货地址。"),
            "message" to if (canReveal) "" else "开奖时间未到，请耐心等待"
        )
    }
    post("api/app/lottery/reveal") {
        val l = s.lottery(me)
        val requestId = str("requestId").orEmpty().ifBlank { fail(400, "缺少请求编号") }
        l.requests[requestId]?.let { return@post it }
        if (!s.lotteryEnabled) fail(400, "好运福利抽奖暂未开放")
        if (!s.drawOpen) fail(400, "开奖时间未到，请耐心等待")
        val t = l.tickets.firstOrNull { it.id == str("ticketId")?.toLongOrNull() } ?: fail(404, "奖券不存在")
        if (t.result != null) fail(400, "该奖券已开奖")
        val weights = s.prizes.map { it[6] as Int }
        var pick = Random(t.id * 31 + requestId.hashCode()).nextInt(weights.sum())
        val prize = s.prizes.firstOrNull { it[0] == s.forcedPrizeCode } ?: s.prizes.first { pick -= it[6] as Int; pick < 0 }
        val type = prize[3] as String; val gold = prize[5] as Long
        t.result = mapOf("prizeId" to s.prizes.indexOf(prize) + 1L, "prizeCode" to prize[0], "prizeName" to prize[1], "subtitle" to prize[2],
            "prizeType" to type, "imageUrl" to "", "marketPriceFen" to 0L, "rewardGold" to gold, "riskReview" to false,
            "claimRequired" to (type == "physical"))
        when (type) {
            "gold" -> { me.gold += gold; t.rewardStatus = "issued"; t.rewardStatusText = "金币已到账" }
            "physical" -> { t.rewardStatus = "pending_claim"; t.rewardStatusText = "待领取"; t.claimStatus = "unclaimed"; t.claimStatusText = "待填写收货地址" }
            else -> { t.rewardStatus = "none"; t.rewardStatusText = "未中奖" }
        }
        mapOf("ticketId" to t.id, "ticketNo" to t.no, "status" to "revealed", "result" to t.result, "message" to "")
            .also { l.requests[requestId] = it }
    }
    post("api/app/lottery/claim/address") {
        val t = s.lottery(me).tickets.firstOrNull { it.id == str("ticketId")?.toLongOrNull() } ?: fail(404, "奖券不存在")
        if (t.result?.get("claimRequired") != true) fail(400, "该奖券无需填写地址")
        if (t.claimStatus != "unclaimed") fail(400, "收货地址已提交")
        val name = str("receiverName")?.trim().orEmpty(); val mobile = str("receiverMobile")?.trim().orEmpty()
        val address = str("receiverAddress")?.trim().orEmpty()
        if (name.isEmpty() || mobile.isEmpty() || address.isEmpty()) fail(400, "请填写完整的收货信息")
        if (!Regex("1\\d{10}").matches(mobile)) fail(400, "请输入正确的11位手机号")
        t.address = "$name $mobile $address"; t.claimStatus = "submitted"; t.claimStatusText = "已提交地址，待发货"; t.rewardStatusText = "待发货"
        mapOf("ticketId" to t.id, "claimStatus" to t.claimStatus, "message" to "收货地址已提交，奖品将尽快寄出")
    }

    fun mineStatus(user: BackendStandIn.User, m: ActivityStandIn.Mine, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> = linkedMapOf<String, Any?>(
        "goldBalance" to user.gold, "dailyLimit" to m.dailyLimit, "completedToday" to m.completedToday, "remainingCount" to m.remaining.coerceAtLeast(0),
        "roundId" to m.roundId, "phase" to m.phase, "openedCount" to m.opened.size, "pendingGold" to m.pendingGold, "revived" to m.revived,
        "adBonusToday" to m.adBonusToday, "adBonusLimit" to s.mineAdBonusLimit, "canWatchAdForChance" to (m.adBonusToday < s.mineAdBonusLimit),
        "chanceAdded" to false, "settlementGold" to m.pendingGold, "maxRewardGold" to 2600L, "rewardSource" to "cells", "rewardGold" to 0L,
        "roundCompleted" to false, "bombHit" to false, "reviveSuccess" to false, "enabled" to true, "resultType" to "",
        "cells" to (0 until 9).map { i ->
            val open = i in m.opened
            mapOf("index" to i, "opened" to open, "type" to if (!open) "closed" else if (i == m.bomb) "bomb" else "gold",
                "rewardGold" to if (open && i != m.bomb) m.gold[i] else 0L)
        },
        "records" to synchronized(s.records) { s.records.toList() }
    ).apply { putAll(extra) }

    get("api/app/mine-island/status") {
        val m = s.mine(me)
        if (m.phase != "active" && m.phase != "waiting_revive" && m.remaining > 0) s.newRound(m)
        mineStatus(me, m)
    }
    post("api/app/mine-island/open") {
        val m = s.mine(me)
        val index = str("cellIndex")?.toIntOrNull()?.takeIf { it in 0..8 } ?: fail(400, "请选择上方未打开的红包")
        if (m.phase == "waiting_revive") fail(400, "请先处理炸弹")
        if (m.phase != "active") fail(400, "本轮已结束，请重新开始")
        if (!m.opened.add(index)) fail(400, "该红包已打开")
        if (index == m.bomb) {
            if (m.revived) s.endRound(me, m, "failed", "bomb") else m.phase = "waiting_revive"
            return@post mineStatus(me, m, mapOf("bombHit" to true, "resultType" to "bomb"))
        }
        me.gold += m.gold[index]; m.pendingGold += m.gold[index]
        val done = m.opened.count { it != m.bomb } == 8
        if (done) s.endRound(me, m, "completed", "completed")
        mineStatus(me, m, mapOf("rewardGold" to m.gold[index], "roundCompleted" to done, "resultType" to if (done) "completed" else "gold"))
    }
    post("api/app/mine-island/revive") {
        val m = s.mine(me)
        if (m.phase != "waiting_revive") fail(400, "当前无需复活")
        // Confirmed by the reward evidence the app reported for the video's claim token.
        confirmAd(me, str("claimToken"), "mine_island_revive")
        m.revived = true; m.phase = "active"
        mineStatus(me, m, mapOf("reviveSuccess" to true))
    }
    post("api/app/mine-island/ad-chance") {
        val m = s.mine(me)
        if (m.adBonusToday >= s.mineAdBonusLimit) fail(400, "今日增加次数已用完")
        confirmAd(me, str("claimToken"), "mine_island_extra_chance")
        m.adBonusToday++
        if (m.phase != "active" && m.phase != "waiting_revive") s.newRound(m)
        mineStatus(me, m, mapOf("chanceAdded" to true))
    }
    post("api/app/mine-island/restart") {
        val m = s.mine(me)
        if (m.phase == "active" || m.phase == "waiting_revive") s.endRound(me, m, "abandoned", "abandoned")
        if (m.remaining <= 0) fail(400, "今日次数已用完")
        s.newRound(m)
        mineStatus(me, m)
    }
}
