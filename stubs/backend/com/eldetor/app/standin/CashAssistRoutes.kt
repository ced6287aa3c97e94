// The backend stand-in's friend-help (cash assist) campaign routes (not the real server).
package com.eldetor.app.standin

import com.eldetor.app.standin.BackendStandIn.User
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** Each user's campaign (one per owner), its balls and its friends, in memory; amounts in cents. */
object CashAssist {
    class Ball(val code: String, val sourceType: String, val sourceTitle: String, val sourceName: String, val created: String) {
        var status = "pending"
        var cents = 0
        var opened = ""
    }

    class Friend(val user: User) {
        var verifiedAds = 0
        var lastAdDay: LocalDate? = null
        var message = ""
    }

    class Campaign(val code: String, val owner: User, val targetCents: Int) {
        val start: LocalDateTime = LocalDateTime.now()
        var currentCents = 0
        var claimed = false
        var adDoneDay: LocalDate? = null
        var adClaimedDay: LocalDate? = null
        var mallCreditedDay: LocalDate? = null
        val balls = mutableListOf<Ball>()
        val friends = LinkedHashMap<Long, Friend>()
        val basicAssisted = mutableSetOf<Long>()
        val contributions = mutableListOf<Map<String, Any?>>()
        var lastOpened: Ball? = null
    }

    /** Prepared ad claim token -> (user id, purpose, campaign code); used once. */
    class Prepared(val userId: Long, val purpose: String, val campaignCode: String)

    private val DEFAULT_DRAW_OPTIONS = listOf(5.0 to 70.0, 8.0 to 20.0, 10.0 to 10.0)
    /** Target amount (yuan) -> chance in percent; the join draws from it. */
    var drawOptions = DEFAULT_DRAW_OPTIONS
    /** Ball amounts in cents; an open draws one, capped by what is left of the target. */
    var ballCents = listOf(1, 2, 3, 5)
    var enabled = true
    /** false: campaigns carry a blank share link (the link is not ready yet). */
    var shareLinksReady = true
    val campaigns: MutableMap<Long, Campaign> = ConcurrentHashMap()
    val prepared: MutableMap<String, Prepared> = ConcurrentHashMap()

    fun campaignOf(user: User): Campaign? = campaigns[user.id]
    fun byCode(code: String?): Campaign? = campaigns.values.firstOrNull { it.code == code }

    /** Makes [owner]'s campaign with the given target (as the join would after its draw). */
    fun join(owner: User, targetCents: Int): Campaign =
        Campaign(UUID.randomUUID().toString(), owner, targetCents).also { campaigns[owner.id] = it }

    fun addBall(c: Campaign, sourceType: String, title: String, name: String = ""): Ball =
        Ball(UUID.randomUUID().toString(), sourceType, title, name, now()).also { c.balls += it }

    fun reset() {
        drawOptions = DEFAULT_DRAW_OPTIONS; ballCents = listOf(1, 2, 3, 5); enabled = true; shareLinksReady = true
        campaigns.clear(); prepared.clear()
    }

    internal fun now(): String = LocalDateTime.now().format(TIME)
    internal val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
}

internal fun resetCashAssist() = CashAssist.reset()

private fun yuan(cents: Int): Double = cents / 100.0

/** A mall visit granted today (by the mall-visit route) gives the owner one ball, once a day. */
private fun CashAssist.Campaign.creditMallVisit() {
    val today = LocalDate.now()
    if (HomeTheaterMall.mallVisitGranted[owner.id] == today && mallCreditedDay != today) {
        mallCreditedDay = today
        CashAssist.addBall(this, "mall_visit", "逛好物助力球", "商城好物")
    }
}

private fun BackendStandIn.Req.campaignView(c: CashAssist.Campaign?): Map<String, Any?> {
    val viewer = me
    val base = linkedMapOf<String, Any?>(
        "enabled" to CashAssist.enabled, "canJoin" to (CashAssist.enabled && CashAssist.campaignOf(viewer) == null),
        "qualificationMode" to "amount_only", "amountOptions" to CashAssist.drawOptions.map { it.first },
        "maxTargetAmount" to CashAssist.drawOptions.maxOf { it.first },
        "drawOptions" to CashAssist.drawOptions.map { mapOf("targetAmount" to it.first, "chancePercent" to it.second) },
        "capsuleAmountOptions" to CashAssist.ballCents.map(::yuan),
        "rules" to listOf(
            mapOf("key" to "target", "title" to "参与后由服务端抽取并锁定现金目标", "amount" to 0.0),
            mapOf("key" to "capsule", "title" to "每颗助力球随机增加0.01~0.05元进度", "amount" to 0.0),
            mapOf("key" to "claim", "title" to "进度达到目标后可领取到现金余额", "amount" to 0.0)
        )
    )
    if (c == null) return base + mapOf("joined" to false, "status" to "not_joined", "statusText" to if (CashAssist.enabled) "未参与" else "活动暂未开放")
    c.creditMallVisit()
    val today = LocalDate.now()
    val self = c.owner.id == viewer.id
    val pending = c.balls.filter { it.status == "pending" }
    val friendBalls = c.balls.filter { it.sourceType == "verified_ad_assist" }
    val reached = c.currentCents >= c.targetCents
    val friend = c.friends[viewer.id]
    val adDone = c.adDoneDay == today
    val adClaimed = c.adClaimedDay == today
    val mallDone = c.mallCreditedDay == today
    val status = if (c.claimed) "claimed" else "ongoing"
    return base + linkedMapOf(
        "joined" to (self || CashAssist.campaignOf(viewer) != null), "selfCampaign" to self,
        "campaignCode" to c.code, "status" to status, "statusText" to if (c.claimed) "本期已领取" else "进行中",
        "owner" to mapOf("userId" to c.owner.id, "nickname" to c.owner.nickname),
        "targetAmount" to yuan(c.targetCents), "currentAmount" to yuan(c.currentCents),
        "remainingAmount" to yuan((c.targetCents - c.currentCents).coerceAtLeast(0)),
        "amountProgress" to Math.round(c.currentCents * 1000.0 / c.targetCents).coerceAtMost(1000) / 10.0,
        "startTime" to c.start.format(CashAssist.TIME), "expireTime" to c.start.plusDays(7).format(CashAssist.TIME),
        "shareUrl" to if (CashAssist.shareLinksReady) "https://i.shortplay.example/invite?code=${c.owner.displayUid}&assist=${c.code}" else "",
        "canClaim" to (self && reached && !c.claimed), "nextAction" to if (c.claimed) "本期奖励已领取" else "",
        "alreadyBasicAssisted" to (viewer.id in c.basicAssisted), "assisted" to (friend != null || viewer.id in c.basicAssisted),
        "assistMessage" to friend?.message.orEmpty(),
        "pendingCapsuleCount" to pending.size,
        "pendingCapsules" to pending.map {
            mapOf("capsuleCode" to it.code, "sourceType" to it.sourceType, "sourceTitle" to it.sourceTitle, "sourceName" to it.sourceName, "createdTime" to it.created)
        },
        "openedCapsule" to c.lastOpened?.let {
            mapOf("capsuleCode" to it.code, "sourceType" to it.sourceType, "sourceTitle" to it.sourceTitle, "amount" to yuan(it.cents), "openedTime" to it.opened)
        },
        "capsuleHistory" to c.balls.reversed().map {
            mapOf(
                "capsuleCode" to it.code, "sourceType" to it.sourceType, "sourceTitle" to it.sourceTitle, "sourceName" to it.sourceName,
                "status" to it.status, "statusText" to if (it.status == "pending") "待抽取" else "已计入进度",
                "amount" to if (it.status == "opened") yuan(it.cents) else null, "createdTime" to it.created, "openedTime" to it.opened
            )
        },
        "capsuleSourceStates" to listOf(
            mapOf("sourceType" to "verified_ad_assist", "sourceTitle" to "好友广告助力", "enabled" to !c.claimed, "campaignLimit" to 50,
                "campaignCreated" to friendBalls.size, "remainingCampaign" to (50 - friendBalls.size), "limitReached" to (friendBalls.size >= 50))
        ),
        "tasks" to listOf(
            task("invite", "邀请好友助力", "好友看视频助力，送你1颗助力球", c.friends.size, false, false, "去邀请"),
            task("sign", "每日签到", "完成今日签到", 0, false, false, "去签到"),
            task("mall_visit", "逛逛好物", "浏览商城好物，得1颗助力球", if (mallDone) 1 else 0, mallDone, mallDone, if (mallDone) "已完成" else "去逛逛"),
            task("daily_ad", "看视频得助力球", "每日观看1次激励视频，得1颗助力球", if (adDone) 1 else 0, adDone, adClaimed,
                if (!adDone) "去观看" else if (!adClaimed) "领取助力球" else "已领取")
        ),
        "friendProgress" to c.friends.values.map { f ->
            val balls = friendBalls.filter { it.sourceName == f.user.nickname }
            mapOf(
                "userId" to f.user.id, "nickname" to f.user.nickname, "avatarId" to f.user.avatarId, "verifiedAds" to f.verifiedAds,
                "requiredAds" to 1, "status" to "assisting", "statusText" to "已助力", "friendKind" to "assist",
                "grantedCapsules" to balls.size, "pendingCapsules" to balls.count { it.status == "pending" },
                "openedAmount" to yuan(balls.filter { it.status == "opened" }.sumOf { it.cents })
            )
        },
        "friendAssistSummary" to mapOf(
            "assistingFriends" to (c.friends.keys + c.basicAssisted).size, "grantedCapsules" to friendBalls.size,
            "pendingCapsules" to friendBalls.count { it.status == "pending" },
            "openedAmount" to yuan(friendBalls.filter { it.status == "opened" }.sumOf { it.cents })
        ),
        "contributions" to c.contributions.reversed()
    )
}

private fun task(key: String, title: String, description: String, current: Int, completed: Boolean, claimed: Boolean, actionText: String) =
    mapOf(
        "key" to key, "title" to title, "description" to description, "current" to current, "required" to 1, "completed" to completed,
        "claimed" to claimed, "available" to true, "rewardAmount" to if (key == "invite" || key == "sign") 0.0 else 1.0,
        "rewardType" to "capsule", "actionText" to actionText
    )

private fun BackendStandIn.Req.myCampaign(): CashAssist.Campaign =
    CashAssist.campaignOf(me) ?: BackendStandIn.fail(404, "你还没有参与好友助力活动")

private fun BackendStandIn.Req.campaignByBody(): CashAssist.Campaign =
    CashAssist.byCode(str("campaignCode")) ?: BackendStandIn.fail(404, "活动不存在或已结束")

/** Takes a prepared claim token of this user, purpose and campaign (once). */
private fun BackendStandIn.Req.takeToken(purpose: String, campaign: CashAssist.Campaign) {
    val token = str("claimToken").orEmpty()
    val p = CashAssist.prepared[token]
    if (p == null || p.userId != me.id || p.purpose != purpose || p.campaignCode != campaign.code) {
        BackendStandIn.fail(400, "广告凭证无效或已使用")
    }
    CashAssist.prepared.remove(token)
}

internal fun BackendStandIn.installCashAssistRoutes() {
    get("api/app/cash-assist/current") { campaignView(CashAssist.campaignOf(me)) }
    get("api/app/cash-assist/share") {
        val code = query("campaignCode").orEmpty()
        campaignView(CashAssist.byCode(code) ?: fail(404, "活动不存在或已结束"))
    }
    post("api/app/cash-assist/join") {
        if (!CashAssist.enabled) fail(403, "好友助力抽现金暂未开放")
        if (CashAssist.campaignOf(me) != null) fail(409, "你已参与本期活动")
        var roll = Random.nextDouble(CashAssist.drawOptions.sumOf { it.second })
        val target = CashAssist.drawOptions.first { roll -= it.second; roll < 0 }.first
        campaignView(CashAssist.join(me, Math.round(target * 100).toInt()))
    }
    post("api/app/cash-assist/assist/basic") {
        val c = campaignByBody()
        if (c.owner.id == me.id) fail(400, "不能为自己助力")
        if (!c.basicAssisted.add(me.id)) fail(409, "你已为该好友基础助力")
        c.contributions += mapOf("contributorUserId" to me.id, "nickname" to me.nickname, "avatarId" to me.avatarId, "type" to "basic",
            "amount" to 0.0, "statusText" to "基础助力", "detail" to "", "time" to CashAssist.now())
        campaignView(c)
    }
    post("api/app/cash-assist/ad/prepare") {
        val c = campaignByBody()
        val purpose = str("purpose").orEmpty()
        val today = LocalDate.now()
        val refusal = when (purpose) {
            "owner" -> if (c.owner.id != me.id) fail(403, "只能完成自己的活动任务") else if (c.adDoneDay == today) "今日广告任务已完成" else null
            "friend" -> if (c.owner.id == me.id) fail(400, "不能为自己助力") else if (c.friends[me.id]?.lastAdDay == today) "今日已为该好友广告助力，明天再来" else null
            else -> fail(400, "未知的广告用途")
        }
        if (refusal != null) return@post mapOf("claimToken" to "", "status" to "refused", "purpose" to purpose, "shouldPlay" to false, "message" to refusal)
        val token = UUID.randomUUID().toString()
        CashAssist.prepared[token] = CashAssist.Prepared(me.id, purpose, c.code)
        mapOf("claimToken" to token, "status" to "prepared", "purpose" to purpose, "shouldPlay" to true, "message" to "")
    }
    post("api/app/cash-assist/assist/ad") {
        val c = campaignByBody()
        takeToken("friend", c)
        val f = c.friends.getOrPut(me.id) { CashAssist.Friend(me) }
        f.verifiedAds++; f.lastAdDay = LocalDate.now()
        f.message = "广告助力成功，好友获得1颗助力球"
        CashAssist.addBall(c, "verified_ad_assist", "好友助力球", me.nickname)
        c.contributions += mapOf("contributorUserId" to me.id, "nickname" to me.nickname, "avatarId" to me.avatarId, "type" to "verified_ad",
            "amount" to 0.0, "statusText" to "送出1颗助力球", "detail" to "看视频助力", "time" to CashAssist.now())
        campaignView(c)
    }
    post("api/app/cash-assist/owner-task/ad") {
        val c = myCampaign()
        takeToken("owner", c)
        if (c.adDoneDay == LocalDate.now()) fail(409, "今日广告任务已完成")
        c.adDoneDay = LocalDate.now()
        campaignView(c)
    }
    post("api/app/cash-assist/owner-task/claim") {
        val c = myCampaign()
        val today = LocalDate.now()
        if (c.adDoneDay != today || c.adClaimedDay == today) fail(400, "暂无可领取的任务奖励")
        c.adClaimedDay = today
        CashAssist.addBall(c, "daily_ad", "广告任务助力球")
        campaignView(c)
    }
    post("api/app/cash-assist/capsule/open") {
        val c = myCampaign()
        val ball = c.balls.firstOrNull { it.code == str("capsuleCode") } ?: fail(404, "助力球不存在", 404)
        if (ball.status != "pending") fail(409, "助力球已开启或已过期", 409)
        val left = c.targetCents - c.currentCents
        ball.cents = CashAssist.ballCents.random().coerceAtMost(left).coerceAtLeast(1)
        ball.status = "opened"; ball.opened = CashAssist.now()
        c.currentCents += ball.cents
        c.lastOpened = ball
        campaignView(c)
    }
    post("api/app/cash-assist/claim") {
        val c = myCampaign()
        if (c.claimed) fail(409, "本期现金奖励已领取")
        if (c.currentCents < c.targetCents) fail(400, "进度未达标，暂不能领取")
        c.claimed = true
        me.cash += BigDecimal(c.targetCents).movePointLeft(2)
        campaignView(c)
    }
}
