// The backend stand-in's Earn routes (sign-in, task rewards, card flip, daily missions, ad evidence);
// a stand-in, not the real server.
package com.eldetor.app.standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.util.concurrent.ConcurrentHashMap

/** One user's Earn state for [day]; a new day starts from a fresh one (the streak carries over). */
class MoneyState(val day: LocalDate = LocalDate.now(), var streak: Int = 0) {
    var signedToday = false
    var signVideoClaimed = false
    val counts = HashMap<String, Int>()
    val mealClaimed = LinkedHashSet<String>()
    /** Reward videos confirmed and claimed today: each one adds activity and ad-challenge progress. */
    var confirmedAds = 0
    val chestsClaimed = HashSet<Int>()
    var challengeClaimed = false
    /** Daily bonus progress (invite / lucky claims / lucky sends), set by the areas that count it. */
    val bonus = HashMap<String, Int>()
    /** Card index -> digit of the opened cards. */
    val cards = LinkedHashMap<Int, Int>()
}

object MoneyStandIn {
    /** Reward and daily limit per task scene. */
    val scenes = mapOf(
        "treasure_box" to (300L to 10), "watch_video" to (200L to 20), "daily_redpacket" to (188L to 30),
        "triple_quick" to (150L to 30), "meal_subsidy" to (500L to 2), "quiz" to (50L to 20)
    )
    val sceneNames = mapOf(
        "treasure_box" to "宝箱", "watch_video" to "看视频", "daily_redpacket" to "红包", "triple_quick" to "三连快赚",
        "meal_subsidy" to "饭补", "quiz" to "答题"
    )
    /** Sign-in reward of day 1..7 of a streak. */
    val signRewards = listOf(100L, 200L, 300L, 400L, 500L, 600L, 1000L)
    val chests = listOf(30 to 200L, 60 to 300L, 100 to 500L)
    val units = listOf("十万位", "万位", "千位", "百位", "十位", "个位")
    const val CHALLENGE_TARGET = 10
    const val CHALLENGE_REWARD = 500L
    const val CARD_REWARD = 100L

    /** Meal windows (minutes of the day), ids as the app names them. */
    val mealSlots = mapOf("lunch" to (690 until 810), "dinner" to (1050 until 1170))
    /** Non-null: the server's minute of the day for the meal slots (tests). */
    @Volatile var mealMinute: Int? = null
    /** A task-reward claim is answered this much later (tests of what is locked meanwhile). */
    @Volatile var claimDelayMillis = 0L

    private val states = ConcurrentHashMap<Long, MoneyState>()
    /** Claim token -> the reward evidence the app reported for it. */
    val evidence = ConcurrentHashMap<String, JsonObject>()
    val usedTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun of(user: BackendStandIn.User): MoneyState {
        val current = states[user.id]
        if (current != null && current.day == LocalDate.now()) return current
        return MoneyState(streak = if (current?.signedToday == true) current.streak else 0).also { states[user.id] = it }
    }

    fun clear() {
        states.clear(); evidence.clear(); usedTokens.clear(); mealMinute = null; claimDelayMillis = 0L
    }
}

internal fun BackendStandIn.installMoneyRoutes() {
    val m = MoneyStandIn
    post("api/app/ad/reward-evidence") {
        val token = str("claimToken").orEmpty()
        if (token.isBlank()) fail(400, "缺少领取凭证")
        m.evidence[token] = body
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") (BackendStandIn as Object).notifyAll()
        mapOf("claimToken" to token, "accepted" to (str("rewardValid") == "true"))
    }
    get("api/app/task/sign/status") { signStatus(me, 0L) }
    post("api/app/task/sign") {
        val s = m.of(me)
        if (s.signedToday) return@post signStatus(me, 0L)
        s.signedToday = true
        s.streak++
        val reward = m.signRewards[(s.streak - 1) % 7]
        me.gold += reward
        signStatus(me, reward)
    }
    post("api/app/task/sign/video-bonus") {
        val s = m.of(me)
        if (!s.signedToday) fail(400, "请先完成今日签到")
        if (s.signVideoClaimed) fail(400, "今日已领取视频加倍")
        confirmAd(me, str("adTransId"), "daily_sign_video_bonus")
        val reward = m.signRewards[(s.streak - 1) % 7]
        s.signVideoClaimed = true
        me.gold += reward
        signStatus(me, reward)
    }
    get("api/app/task/reward/status") { taskStatus(me, query("scene").orEmpty(), 0L) }
    post("api/app/task/reward") {
        if (m.claimDelayMillis > 0) @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") (BackendStandIn as Object).wait(m.claimDelayMillis)
        val scene = str("scene").orEmpty()
        val (reward, limit) = m.scenes[scene] ?: fail(400, "未知的任务：$scene")
        val s = m.of(me)
        val count = s.counts[scene] ?: 0
        if (count >= limit) fail(400, "今日${m.sceneNames[scene]}次数已用完")
        if (scene == "meal_subsidy") {
            val slot = str("mealSlot").orEmpty()
            if (slot in s.mealClaimed) fail(400, "该时段饭补已领取")
            if (slot != currentMealSlot()) fail(400, "当前不在该时段的领取时间")
        }
        if (scene != "quiz") confirmAd(me, str("adTransId"), scene)
        if (scene == "meal_subsidy") s.mealClaimed += str("mealSlot").orEmpty()
        s.counts[scene] = count + 1
        me.gold += reward
        taskStatus(me, scene, reward)
    }
    get("api/app/card-flip/status") { cardFlip(me, 0L) }
    post("api/app/card-flip/complete-card") {
        val s = m.of(me)
        val index = body.get("cardIndex")?.asInt ?: -1
        if (s.cards.size >= m.units.size) fail(400, "今日翻卡次数已用完")
        if (index != nextCard(s)) fail(400, "请按顺序翻卡")
        confirmAd(me, str("adTransId"), "card_flip")
        s.cards[index] = ((me.id + index * 7 + s.cards.size * 3) % 10).toInt()
        me.gold += m.CARD_REWARD
        cardFlip(me, m.CARD_REWARD)
    }
    get("api/app/daily-mission/status") { mission(me, 0L) }
    post("api/app/daily-mission/ad-challenge/claim") {
        val s = m.of(me)
        if (s.challengeClaimed) fail(400, "今日挑战奖励已领取")
        if (s.confirmedAds < m.CHALLENGE_TARGET) fail(400, "还差${m.CHALLENGE_TARGET - s.confirmedAds}个广告才能领取")
        s.challengeClaimed = true
        me.gold += m.CHALLENGE_REWARD
        mission(me, m.CHALLENGE_REWARD)
    }
    post("api/app/daily-mission/activity-chest/claim") {
        val s = m.of(me)
        val target = body.get("target")?.asInt ?: 0
        val reward = m.chests.firstOrNull { it.first == target }?.second ?: fail(400, "宝箱不存在")
        if (activity(s) < target) fail(400, "活跃度未达到$target")
        if (!s.chestsClaimed.add(target)) fail(400, "宝箱已开启")
        me.gold += reward
        mission(me, reward)
    }
}

/**
 * A claim is confirmed by the valid reward evidence of its claim token (scene and extra matching),
 * once. The evidence is sent alongside the claim, so a claim waits for it a little; without it the
 * app is told to retry.
 */
internal fun BackendStandIn.confirmAd(user: BackendStandIn.User, token: String?, scene: String) {
    val m = MoneyStandIn
    if (token.isNullOrBlank()) fail(400, "缺少广告凭证，请重新观看")
    val until = System.currentTimeMillis() + 3_000
    while (m.evidence[token] == null && System.currentTimeMillis() < until) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") (BackendStandIn as Object).wait(200)
    }
    val e = m.evidence[token] ?: fail(409, "奖励确认中，请稍后重试")
    fun flag(name: String) = e.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    if (!flag("rewardValid") || !flag("callbackExtraMatch") || e.get("scene")?.takeIf { it.isJsonPrimitive }?.asString?.startsWith(scene) != true) {
        fail(400, "广告奖励未通过校验")
    }
    if (!m.usedTokens.add(token)) fail(400, "该广告奖励已领取")
    m.of(user).confirmedAds++
}

private fun BackendStandIn.signStatus(user: BackendStandIn.User, reward: Long): Map<String, Any?> {
    val s = MoneyStandIn.of(user)
    val rewards = MoneyStandIn.signRewards
    val day = if (s.signedToday) s.streak else s.streak + 1
    return mapOf(
        "userId" to user.id, "signedToday" to s.signedToday, "videoRewardClaimed" to s.signVideoClaimed,
        "currentDayNo" to (day - 1) % 7 + 1, "nextDayNo" to day % 7 + 1,
        "todayRewardGold" to rewards[(day - 1) % 7], "nextRewardGold" to rewards[day % 7], "goldBalance" to user.gold,
        "streakDays" to s.streak, "cycleSignedCount" to (s.streak - 1).mod(7) + if (s.streak > 0) 1 else 0,
        "signedDayNos" to (1..((s.streak - 1).mod(7) + 1)).toList().takeIf { s.streak > 0 }.orEmpty(),
        "rewardGold" to reward, "message" to "",
        "rules" to rewards.mapIndexed { i, g -> mapOf("dayNo" to i + 1, "rewardGold" to g) }
    )
}

private fun currentMealSlot(): String {
    val minute = MoneyStandIn.mealMinute ?: LocalTime.now().let { it.hour * 60 + it.minute }
    return MoneyStandIn.mealSlots.entries.firstOrNull { minute in it.value }?.key.orEmpty()
}

private fun BackendStandIn.taskStatus(user: BackendStandIn.User, scene: String, reward: Long): Map<String, Any?> {
    val s = MoneyStandIn.of(user)
    return mapOf(
        "userId" to user.id, "scene" to scene, "rewardGold" to reward, "goldBalance" to user.gold,
        "todayCount" to (s.counts[scene] ?: 0), "dailyLimit" to (MoneyStandIn.scenes[scene]?.second ?: 0),
        "mealCurrentSlot" to currentMealSlot(),
        "mealServerMinute" to (MoneyStandIn.mealMinute ?: LocalTime.now().let { it.hour * 60 + it.minute }),
        "mealClaimedSlots" to s.mealClaimed.toList(), "message" to ""
    )
}

private fun nextCard(s: MoneyState): Int? = (MoneyStandIn.units.size - 1 downTo 0).firstOrNull { it !in s.cards }

private fun BackendStandIn.cardFlip(user: BackendStandIn.User, reward: Long): Map<String, Any?> {
    val s = MoneyStandIn.of(user)
    val done = s.cards.size >= MoneyStandIn.units.size
    return mapOf(
        "userId" to user.id, "sessionDate" to s.day.toString(), "todayCount" to s.cards.size,
        "dailyLimit" to MoneyStandIn.units.size, "nextCardIndex" to nextCard(s),
        "cards" to MoneyStandIn.units.mapIndexed { i, unit ->
            mapOf("cardIndex" to i, "unitName" to unit, "opened" to (i in s.cards), "digit" to s.cards[i])
        },
        "status" to if (done) "completed" else "active", "completed" to done, "rewarded" to (reward > 0),
        "rewardGold" to reward, "totalRewardGold" to s.cards.size * MoneyStandIn.CARD_REWARD,
        "digits" to MoneyStandIn.units.indices.joinToString("") { s.cards[it]?.toString() ?: "?" },
        "goldBalance" to user.gold, "message" to ""
    )
}

private fun activity(s: MoneyState) = s.confirmedAds * 10

private fun BackendStandIn.mission(user: BackendStandIn.User, reward: Long): Map<String, Any?> {
    val s = MoneyStandIn.of(user)
    val score = activity(s)
    val ads = s.confirmedAds.coerceAtMost(MoneyStandIn.CHALLENGE_TARGET)
    fun bonus(key: String, target: Int, gold: Long): Map<String, Any?> {
        val current = (s.bonus[key] ?: 0).coerceAtMost(target)
        return mapOf(
            "enabled" to true, "current" to current, "target" to target, "rewardGold" to gold,
            "status" to if (current >= target) "completed" else "in_progress", "message" to ""
        )
    }
    return mapOf(
        "businessDate" to s.day.toString(), "resetAt" to s.day.plusDays(1).toString() + " 00:00:00",
        "goldBalance" to user.gold, "rewardGold" to reward, "message" to "",
        "adChallenge" to mapOf(
            "enabled" to true, "current" to ads, "actualCount" to s.confirmedAds, "target" to MoneyStandIn.CHALLENGE_TARGET,
            "rewardGold" to MoneyStandIn.CHALLENGE_REWARD, "completed" to (ads >= MoneyStandIn.CHALLENGE_TARGET),
            "claimed" to s.challengeClaimed, "canClaim" to (ads >= MoneyStandIn.CHALLENGE_TARGET && !s.challengeClaimed)
        ),
        "dailyBonus" to mapOf(
            "enabled" to true, "inviteEffective" to bonus("inviteEffective", 1, 1000L),
            "luckyClaim3" to bonus("luckyClaim3", 3, 300L), "luckySend3" to bonus("luckySend3", 3, 300L)
        ),
        "activity" to mapOf(
            "enabled" to true, "score" to score,
            "chests" to MoneyStandIn.chests.map { (target, gold) ->
                val claimed = target in s.chestsClaimed
                mapOf("target" to target, "rewardGold" to gold, "reached" to (score >= target), "claimed" to claimed,
                    "canClaim" to (score >= target && !claimed))
            }
        ),
        "withdrawLottery" to mapOf<String, Any?>()
    )
}
