// The backend stand-in's red-packet mine routes (in-memory, for the start and the tests), not the real server.
package com.eldetor.app.standin

import com.eldetor.app.standin.BackendStandIn.User
import com.eldetor.app.standin.BackendStandIn.fail
import java.util.UUID
import kotlin.random.Random

/**
 * The red-packet mine game: packets shared by all users, each split into shares taken in claim
 * order; a share whose last digit equals the mine digit "hits the mine" and the claimer pays the
 * sender 195% of the packet total. Gold moves between the users' [User.gold]. Packets expire
 * [EXPIRES_MS] after creation (server time = wall clock + [clockOffsetMs]) and their unclaimed
 * gold goes back to the sender. A repeated requestId gets the answer of its first success.
 */
object RedpacketMineStandIn {
    const val EXPIRES_MS = 7_200_000L
    val OPTIONS = (1..10).map { it * 100L }

    class Claim(val user: User, val share: Long, val hit: Boolean, val penalty: Long, val at: Long, val result: Map<String, Any?>)
    class Packet(val id: String, val sender: User, val total: Long, val count: Int, val digit: Int, val createdAt: Long, val shares: List<Long>) {
        val claims = mutableListOf<Claim>()
        var refundedAt: Long? = null
        val expiresAt get() = createdAt + EXPIRES_MS
        val penalty get() = total * 195 / 100
        val status get() = when { claims.size == count -> "FINISHED"; now() >= expiresAt -> "EXPIRED"; else -> "ACTIVE" }
    }
    class Record(val id: String, val user: User, val packetId: String, val requestId: String, val settlementId: String?, val type: String, val delta: Long, val after: Long, val at: Long)

    @Volatile var enabled = true
    /** The next N successful create/claim answers are lost on the way back (HTTP 504). */
    @Volatile var dropNextAnswers = 0
    /**
     * A test knob: server time is the wall clock plus this offset, so raising it by EXPIRES_MS
     * makes every unfinished packet EXPIRED at its next status read, and the next route call
     * refunds it through settle.
     */
    @Volatile var clockOffsetMs = 0L
    val packets = mutableListOf<Packet>()
    val records = mutableListOf<Record>()
    /** "userId:requestId" -> the data of the first successful answer. */
    val answers = HashMap<String, Any?>()

    fun now() = System.currentTimeMillis() + clockOffsetMs

    fun clear() {
        enabled = true; clockOffsetMs = 0L; dropNextAnswers = 0
        packets.clear(); records.clear(); answers.clear()
    }

    /** A packet of [sender] with the given shares (or a random split), as the create route makes it. */
    @Synchronized
    fun seed(sender: User, total: Long, count: Int, digit: Int, shares: List<Long>? = null, ageMs: Long = 0L): Packet {
        // ageMs backdates createdAt, so a seeded packet can start near or past its expiry; seeding
        // alone takes no gold from the sender and writes no CREATE record, which the create route
        // adds itself.
        val p = Packet("rp" + UUID.randomUUID().toString().take(8), sender, total, count, digit, now() - ageMs, shares ?: split(total, count))
        require(p.shares.size == count && p.shares.sum() == total && p.shares.all { it > 0 })
        packets += p
        return p
    }

    /** [user] claims the next share of [p]: the preconditions, the gold moves and the records. */
    @Synchronized
    fun claim(user: User, p: Packet, requestId: String): Map<String, Any?> {
        if (p.sender === user) fail(4604, "不能领取自己发出的红包")
        if (p.claims.any { it.user === user }) fail(4605, "你已领取过该红包")
        if (p.status == "FINISHED") fail(4606, "红包已领完")
        if (p.status == "EXPIRED") fail(4607, "红包已过期")
        if (user.gold < p.penalty) fail(4603, "余额不足：领取需 ${p.penalty} 金币")
        val share = p.shares[p.claims.size]
        val hit = share % 10 == p.digit.toLong()
        val penalty = if (hit) p.penalty else 0L
        val settlementId = "st-" + UUID.randomUUID().toString().take(12)
        user.gold += share
        record(user, p, requestId, settlementId, "CLAIM", share)
        if (hit) {
            user.gold -= penalty
            record(user, p, requestId, settlementId, "PENALTY", -penalty)
            p.sender.gold += penalty
            record(p.sender, p, requestId, settlementId, "PENALTY", penalty)
        }
        val result = mapOf(
            "requestId" to requestId, "packetId" to p.id, "settlementId" to settlementId, "shareGold" to share,
            "hitMine" to hit, "penaltyGold" to penalty, "netGold" to share - penalty, "goldBalance" to user.gold,
            "status" to "SUCCESS", "ruleVersion" to "v1", "serverTime" to now(),
        )
        p.claims += Claim(user, share, hit, penalty, now(), result)
        answers["${user.id}:$requestId"] = result
        return lost(result)
    }

    /** Passes an answer on, or loses it while [dropNextAnswers] is set. */
    internal fun lost(answer: Map<String, Any?>): Map<String, Any?> {
        // The create or claim has already taken effect and its data is stored in answers before
        // this throws, so the client sees a 504 while a retry with the same requestId gets the
        // stored answer instead of acting twice.
        if (dropNextAnswers > 0) { dropNextAnswers--; fail(504, "网关超时", 504) }
        return answer
    }

    fun recordsOf(user: User) = records.filter { it.user === user }

    private fun split(total: Long, count: Int): List<Long> {
        val cuts = generateSequence { Random.nextLong(1, total) }.distinct().take(count - 1).sorted().toList()
        return (cuts + total).zip(listOf(0L) + cuts) { a, b -> a - b }
    }

    internal fun record(user: User, p: Packet, requestId: String, settlementId: String?, type: String, delta: Long) {
        records += Record("rec" + (records.size + 1), user, p.id, requestId, settlementId, type, delta, user.gold, now())
    }

    /** Refunds the unclaimed gold of packets that expired since the last call. */
    internal fun settle() {
        packets.filter { it.status == "EXPIRED" && it.refundedAt == null }.forEach { p ->
            val unclaimed = p.total - p.claims.sumOf { it.share }
            p.refundedAt = now()
            p.sender.gold += unclaimed
            record(p.sender, p, "refund-" + p.id, "st-refund-" + p.id, "REFUND", unclaimed)
        }
    }

    internal fun identity(u: User) = mapOf("displayName" to u.nickname, "avatarUrl" to u.avatarUrl.ifBlank { null }, "avatarId" to u.avatarId)

    internal fun view(p: Packet, me: User) = mapOf(
        "id" to p.id, "sender" to identity(p.sender), "totalGold" to p.total, "packetCount" to p.count,
        "claimedCount" to p.claims.size, "remainingCount" to p.count - p.claims.size, "mineDigit" to p.digit,
        "penaltyGold" to p.penalty, "ruleVersion" to "v1", "status" to p.status, "createdAt" to p.createdAt,
        "expiresAt" to p.expiresAt, "isSender" to (p.sender === me), "myClaimed" to p.claims.any { it.user === me },
    )

    /** One page of [all] from an opaque cursor "o<offset>"; nextCursor is null on the last page. */
    internal fun page(all: List<Any?>, cursor: String?, limit: Int): Map<String, Any?> {
        val offset = if (cursor == null) 0 else cursor.removePrefix("o").toIntOrNull()?.takeIf { cursor.startsWith("o") && it >= 0 } ?: fail(400, "翻页参数无效")
        val size = limit.coerceIn(1, 100)
        return mapOf("items" to all.drop(offset).take(size), "nextCursor" to if (offset + size < all.size) "o${offset + size}" else null, "serverTime" to now())
    }
}

internal fun BackendStandIn.installRedpacketMineRoutes() {
    val s = RedpacketMineStandIn
    s.clear()
    get("api/app/redpacket-mine/config") {
        me
        mapOf(
            "enabled" to s.enabled, "ruleVersion" to "v1", "totalGoldOptions" to s.OPTIONS, "minPacketCount" to 2,
            "maxPacketCount" to 10, "expiresInSeconds" to s.EXPIRES_MS / 1000, "penaltyNumerator" to 195,
            "penaltyDenominator" to 100, "maxPageSize" to 100, "serverTime" to s.now(),
        )
    }
    get("api/app/redpacket-mine/packets") {
        s.settle()
        val user = me
        s.page(s.packets.sortedByDescending { it.createdAt }.map { s.view(it, user) }, query("cursor"), query("limit")?.toIntOrNull() ?: 20)
    }
    post("api/app/redpacket-mine/packets") {
        s.settle()
        val user = me
        val requestId = str("requestId")?.takeIf { it.isNotBlank() } ?: fail(400, "缺少请求号")
        s.answers["${user.id}:$requestId"]?.let { return@post it }
        if (!s.enabled) fail(4601, "玩法暂未开放")
        if (str("ruleVersion") != "v1") fail(4602, "规则已更新，请刷新后重试")
        val total = str("totalGold")?.toLongOrNull() ?: fail(400, "请输入红包金额")
        if (total !in s.OPTIONS) fail(400, "红包金额须为100—1000之间的整百金币")
        val count = str("packetCount")?.toIntOrNull()?.takeIf { it in 2..10 } ?: fail(400, "领取人数须为2—10")
        val digit = str("mineDigit")?.toIntOrNull()?.takeIf { it in 0..9 } ?: fail(400, "雷号须为0—9")
        if (user.gold < total) fail(4603, "余额不足：需 $total 金币，当前 ${user.gold} 金币")
        val p = s.seed(user, total, count, digit)
        user.gold -= total
        s.record(user, p, requestId, null, "CREATE", -total)
        mapOf("requestId" to requestId, "packet" to s.view(p, user), "goldBalance" to user.gold, "serverTime" to s.now())
            .also { s.answers["${user.id}:$requestId"] = it }.let { s.lost(it) }
    }
    get("api/app/redpacket-mine/packets/{id}") {
        s.settle()
        val user = me
        val p = s.packets.firstOrNull { it.id == params["id"] } ?: fail(404, "红包不存在")
        val open = p.status != "ACTIVE"
        val mine = p.claims.firstOrNull { it.user === user }
        val claimed = p.claims.sumOf { it.share }
        val refunded = if (p.refundedAt != null) p.total - claimed else 0L
        val refundedCount = if (p.refundedAt != null) p.count - p.claims.size else 0
        mapOf(
            "packet" to s.view(p, user),
            "claims" to p.claims.map { c ->
                val shown = open || c.user === user
                mapOf(
                    "claimant" to s.identity(c.user), "claimedAt" to c.at, "isMine" to (c.user === user),
                    "shareGold" to c.share.takeIf { shown }, "hitMine" to c.hit.takeIf { shown },
                    "penaltyGold" to c.penalty.takeIf { shown }, "netGold" to (c.share - c.penalty).takeIf { shown },
                )
            },
            "serverTime" to s.now(), "myClaim" to mine?.result,
            "closure" to if (!open) null else mapOf(
                "claimedGold" to claimed, "unclaimedGold" to p.total - claimed, "unclaimedCount" to p.count - p.claims.size,
                "refundedGold" to refunded, "refundedCount" to refundedCount, "remainingGold" to p.total - claimed - refunded,
                "remainingCount" to p.count - p.claims.size - refundedCount,
                "refundStatus" to if (p.status == "FINISHED") "NONE" else if (p.refundedAt != null) "REFUNDED" else "PENDING",
                "refundedAt" to p.refundedAt,
            ),
        )
    }
    post("api/app/redpacket-mine/packets/{id}/claim") {
        s.settle()
        val user = me
        val requestId = str("requestId")?.takeIf { it.isNotBlank() } ?: fail(400, "缺少请求号")
        s.answers["${user.id}:$requestId"]?.let { return@post it }
        val p = s.packets.firstOrNull { it.id == params["id"] } ?: fail(404, "红包不存在")
        if (!s.enabled) fail(4601, "玩法暂未开放")
        s.claim(user, p, requestId)
    }
    get("api/app/redpacket-mine/records") {
        s.settle()
        val user = me
        val rows = s.recordsOf(user).asReversed().map {
            mapOf(
                "id" to it.id, "packetId" to it.packetId, "requestId" to it.requestId, "settlementId" to it.settlementId,
                "type" to it.type, "status" to "SUCCESS", "goldDelta" to it.delta, "goldBalanceAfter" to it.after,
                "ruleVersion" to "v1", "createdAt" to it.at,
            )
        }
        s.page(rows, query("cursor"), query("limit")?.toIntOrNull() ?: 20)
    }
}
