// The backend stand-in's wallet, withdraw and team-wallet routes (not the real server).
package com.eldetor.app.standin

import com.eldetor.app.standin.BackendStandIn.User
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

/** One personal withdrawal tier of the config; [automatic] tiers are paid at once. */
class WithdrawTier(val amount: String, val automatic: Boolean)

/** The wallet settings tests may change; [resetWallets] restores them. */
object WalletSettings {
    var tiers = DEFAULT_TIERS
    var dailyLimitCount = 1
    var dailyLimitAmount = BigDecimal("50.00")
    var teamMin = BigDecimal("1.00")
    var teamMax = BigDecimal("100.00")
    var teamDailyLimitAmount = BigDecimal("100.00")
    var teamDailyLimitCount = 3
    /** The next team withdrawal is made but its answer is lost (HTTP 502), as on a dropped connection. */
    var loseNextTeamAnswer = false
}

private val DEFAULT_TIERS = listOf(
    WithdrawTier("0.30", true), WithdrawTier("1.00", true), WithdrawTier("5.00", false),
    WithdrawTier("10.00", false), WithdrawTier("50.00", false)
)

/** A user's team wallet: ledger entries in, withdrawals out. */
class TeamWallet {
    var available: BigDecimal = BigDecimal.ZERO
    var pending: BigDecimal = BigDecimal.ZERO
    var frozen: BigDecimal = BigDecimal.ZERO
    var withdrawn: BigDecimal = BigDecimal.ZERO
    val ledger = mutableListOf<Map<String, Any?>>()
    val withdrawals = mutableListOf<Map<String, Any?>>()
    val requests = HashMap<String, Map<String, Any?>>()
}

/** User id -> Alipay authorized; -> income records; -> withdrawal records; -> team wallet. */
private val authorized = ConcurrentHashMap<Long, Boolean>()
private val incomes = ConcurrentHashMap<Long, MutableList<Map<String, Any?>>>()
private val withdrawals = ConcurrentHashMap<Long, MutableList<Map<String, Any?>>>()
private val teams = ConcurrentHashMap<Long, TeamWallet>()
private var nextId = 1L
private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun now() = LocalDateTime.now().format(TIME)
private fun today() = LocalDate.now().toString()
private fun amountOf(text: String?): BigDecimal? = text?.trim()?.toBigDecimalOrNull()

internal fun resetWallets() {
    authorized.clear(); incomes.clear(); withdrawals.clear(); teams.clear(); nextId = 1L
    WalletSettings.apply {
        tiers = DEFAULT_TIERS; dailyLimitCount = 1; dailyLimitAmount = BigDecimal("50.00")
        teamMin = BigDecimal("1.00"); teamMax = BigDecimal("100.00")
        teamDailyLimitAmount = BigDecimal("100.00"); teamDailyLimitCount = 3; loseNextTeamAnswer = false
    }
}

fun BackendStandIn.teamOf(user: User): TeamWallet = teams.getOrPut(user.id) { TeamWallet() }
fun BackendStandIn.isAlipayAuthorized(user: User): Boolean = authorized[user.id] == true
fun BackendStandIn.authorizeAlipay(user: User) { authorized[user.id] = true }

/** An income (or spending) of gold or cash: moves the balance and shows up in the income records. */
fun BackendStandIn.addIncome(user: User, assetType: String, direction: String, scene: String, amount: String, description: String) = synchronized(this) {
    val sign = if (direction == "out") -1 else 1
    if (assetType == "cash") user.cash += BigDecimal(amount) * sign.toBigDecimal()
    else user.gold += amount.toLong() * sign
    incomes.getOrPut(user.id) { mutableListOf() }.add(0, linkedMapOf(
        "id" to nextId++, "assetType" to assetType, "direction" to direction, "scene" to scene,
        "amount" to amount, "description" to description, "createTime" to now()
    ))
}

/** A team commission (bizType direct / indirect / first_withdraw_reward) from an invited user. */
fun BackendStandIn.addTeamIncome(user: User, bizType: String, amount: String, sourceNickname: String, inviteLevel: Int = 1) = synchronized(this) {
    val team = teamOf(user)
    val value = BigDecimal(amount)
    team.available += value
    val title = mapOf("direct" to "直推好友收益", "indirect" to "间推好友收益", "first_withdraw_reward" to "好友首提奖励")[bizType] ?: bizType
    // sourceUserId is made up as 20000 plus the current ledger size rather than taken from an
    // inviter, so two entries from the same nickname get different ids.
    team.ledger.add(0, linkedMapOf(
        "id" to nextId++, "bizType" to bizType, "title" to title, "sourceUserId" to 20000L + team.ledger.size,
        "sourceNickname" to sourceNickname, "inviteLevel" to inviteLevel, "direction" to "in",
        "amountGold" to (value * BigDecimal(10000)).toLong(), "amount" to money(value),
        "description" to "$sourceNickname 贡献", "createTime" to now()
    ))
}

private fun accountOf(user: User): Map<String, Any?> {
    val bound = authorized[user.id] == true
    return linkedMapOf(
        "userId" to user.id, "channel" to "alipay", "bound" to bound,
        "accountMask" to if (bound) (user.maskedPhone.ifEmpty { "alipay***${user.id % 1000}" }) else "",
        "realNameMask" to if (bound) "*" + user.nickname.takeLast(1) else "",
        "payeeIdentityType" to if (bound) "ALIPAY_OPEN_ID" else "", "bindingSource" to if (bound) "official_auth" else "",
        "officialAuthorized" to bound, "securityReady" to bound
    )
}

internal fun BackendStandIn.installWalletRoutes() {
    get("api/app/wallet/income-records") { incomes[me.id].orEmpty().toList() }
    get("api/app/withdraw/account") { accountOf(me) }
    get("api/app/withdraw/config") {
        mapOf(
            "amounts" to WalletSettings.tiers.map {
                mapOf("amount" to it.amount, "reviewMode" to if (it.automatic) "automatic" else "manual",
                    "reviewText" to if (it.automatic) "自动审核" else "人工审核")
            },
            "autoReviewEnabled" to WalletSettings.tiers.any { it.automatic },
            "minimumAmount" to WalletSettings.tiers.minOfOrNull { BigDecimal(it.amount) }?.let { money(it) },
            "dailyLimitCount" to WalletSettings.dailyLimitCount, "dailyLimitAmount" to money(WalletSettings.dailyLimitAmount),
            "securityCheckEnabled" to true,
            "notice" to "每日最多提现${WalletSettings.dailyLimitCount}次，" +
                WalletSettings.tiers.filter { it.automatic }.joinToString("、") { it.amount + "元" } + "自动审核"
        )
    }
    post("api/app/withdraw/alipay-auth/start") {
        // The stand-in has no Alipay: starting the authorization counts as the user completing it.
        authorized[me.id] = true
        // The returned URL is only for show, since authorization is already recorded, and each
        // call spends a new nextId in its state.
        mapOf("authUrl" to "https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?state=${me.id}-${nextId++}", "expiresInSeconds" to 300)
    }
    get("api/app/withdraw/records") { withdrawals[me.id].orEmpty().toList() }
    post("api/app/withdraw/apply") {
        val user = me
        if (authorized[user.id] != true) fail(400, "请先完成支付宝官方授权")
        val amount = amountOf(str("amount")) ?: fail(400, "提现金额无效")
        val tier = WalletSettings.tiers.firstOrNull { BigDecimal(it.amount).compareTo(amount) == 0 }
            ?: fail(400, "提现金额不在可选档位内")
        if (user.cash < amount) fail(400, "可提现余额不足")
        val todays = withdrawals[user.id].orEmpty().filter { (it["createTime"] as String).startsWith(today()) }
        if (todays.size >= WalletSettings.dailyLimitCount) fail(400, "今日提现次数已用完，请明天再来")
        val todaySum = todays.fold(BigDecimal.ZERO) { s, r -> s + BigDecimal(r["amount"] as String) }
        if (todaySum + amount > WalletSettings.dailyLimitAmount) fail(400, "超出每日提现额度")
        user.cash -= amount
        user.totalWithdraw += amount
        // No payment is sent: an automatic tier is recorded as paid at once with a made-up
        // provider order id ALI plus the id, and a manual tier is recorded as pending.
        val id = nextId++
        withdrawals.getOrPut(user.id) { mutableListOf() }.add(0, linkedMapOf(
            "id" to id, "userId" to user.id, "amount" to money(amount),
            "status" to if (tier.automatic) "paid" else "pending",
            "statusText" to if (tier.automatic) "已到账" else "审核中",
            "auditRemark" to if (tier.automatic) "自动审核通过" else "", "channel" to "alipay",
            "accountMask" to accountOf(user)["accountMask"], "paymentStatus" to if (tier.automatic) "success" else "waiting",
            "providerOrderId" to if (tier.automatic) "ALI$id" else "", "failureMessage" to "", "createTime" to now()
        ))
        incomes.getOrPut(user.id) { mutableListOf() }.add(0, linkedMapOf(
            "id" to nextId++, "assetType" to "cash", "direction" to "out", "scene" to "withdraw",
            "amount" to money(amount), "description" to "提现到支付宝", "createTime" to now()
        ))
        mapOf(
            "id" to id, "userId" to user.id, "amount" to money(amount), "status" to if (tier.automatic) "paid" else "pending",
            "message" to "提现申请已提交", "cashBalance" to money(user.cash)
        )
    }
    installTeamWalletRoutes()
}

private val LEVELS = listOf(
    Triple("silver", "V1 白银会员", Triple("5", "2", 0 to "0.00")),
    Triple("gold", "V2 黄金会员", Triple("8", "3", 3 to "10.00")),
    Triple("diamond", "V3 钻石会员", Triple("10", "5", 10 to "50.00"))
)

private fun BackendStandIn.installTeamWalletRoutes() {
    get("api/app/team-wallet/summary") {
        val team = teamOf(me)
        fun sum(filter: (Map<String, Any?>) -> Boolean) =
            money(team.ledger.filter(filter).fold(BigDecimal.ZERO) { s, r -> s + BigDecimal(r["amount"] as String) })
        fun on(day: LocalDate) = { r: Map<String, Any?> -> (r["createTime"] as String).startsWith(day.toString()) }
        val invites = team.ledger.filter { it["inviteLevel"] == 1 }.map { it["sourceNickname"] }.distinct().size
        val reached = LEVELS.indexOfLast { (_, _, l) -> invites >= l.third.first && team.withdrawn >= BigDecimal(l.third.second) }
        val (code, name, ratios) = LEVELS[reached]
        val next = LEVELS.getOrNull(reached + 1)
        linkedMapOf(
            "userId" to me.id, "availableAmount" to money(team.available), "pendingAmount" to money(team.pending),
            "frozenAmount" to money(team.frozen), "totalIncomeAmount" to sum { true },
            "totalWithdrawAmount" to money(team.withdrawn), "todayIncome" to sum(on(LocalDate.now())),
            "yesterdayIncome" to sum(on(LocalDate.now().minusDays(1))),
            "monthIncome" to sum { (it["createTime"] as String).startsWith(today().take(7)) },
            "directIncome" to sum { it["bizType"] == "direct" }, "indirectIncome" to sum { it["bizType"] == "indirect" },
            "firstWithdrawRewardIncome" to sum { it["bizType"] == "first_withdraw_reward" },
            "currentLevel" to code, "currentLevelName" to name, "directRatio" to ratios.first, "indirectRatio" to ratios.second,
            "directCount" to invites, "indirectCount" to team.ledger.filter { it["inviteLevel"] == 2 }.map { it["sourceNickname"] }.distinct().size,
            "validInviteCount" to invites, "successfulWithdrawCash" to money(team.withdrawn),
            "nextLevelName" to next?.second, "nextRequiredInvites" to next?.third?.third?.first,
            "nextUpgradeCash" to next?.third?.third?.second, "latestItems" to team.ledger.take(5)
        )
    }
    get("api/app/team-wallet/ledgers") {
        val type = query("bizType")?.takeIf { it.isNotBlank() }
        val page = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = query("size")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val all = teamOf(me).ledger.filter { type == null || it["bizType"] == type }
        mapOf("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "size" to size)
    }
    get("api/app/team-wallet/withdraw/config") {
        val team = teamOf(me)
        val account = accountOf(me)
        linkedMapOf(
            "enabled" to true, "availableAmount" to money(team.available), "frozenAmount" to money(team.frozen),
            "minWithdrawAmount" to money(WalletSettings.teamMin), "maxWithdrawAmount" to money(WalletSettings.teamMax),
            "dailyLimitAmount" to money(WalletSettings.teamDailyLimitAmount), "dailyLimitCount" to WalletSettings.teamDailyLimitCount,
            "bound" to account["bound"], "officialAuthorized" to account["officialAuthorized"],
            "accountMask" to account["accountMask"], "realNameMask" to account["realNameMask"],
            "payoutReady" to account["bound"], "message" to "团队提现1-3个工作日内到账"
        )
    }
    get("api/app/team-wallet/withdraw/records") {
        val page = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = query("size")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val all = teamOf(me).withdrawals
        mapOf("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "size" to size)
    }
    post("api/app/team-wallet/withdraw/apply") {
        val user = me
        val team = teamOf(user)
        val requestId = str("clientRequestId")?.trim().orEmpty()
        if (requestId.isEmpty()) fail(400, "缺少请求编号")
        val amount = amountOf(str("amount"))?.takeIf { it > BigDecimal.ZERO } ?: fail(400, "提现金额无效")
        team.requests[requestId]?.let { done ->
            // The same request sent again gets the same order, no second debit.
            if (BigDecimal(done["amount"] as String).compareTo(amount) != 0) fail(409, "请求编号已用于其他金额")
            return@post done
        }
        if (authorized[user.id] != true) fail(400, "请先完成支付宝官方授权")
        if (amount < WalletSettings.teamMin) fail(400, "单笔最低提现 ¥${money(WalletSettings.teamMin)}")
        if (amount > WalletSettings.teamMax) fail(400, "单笔最高提现 ¥${money(WalletSettings.teamMax)}")
        if (amount > team.available) fail(400, "团队可提现余额不足")
        val todays = team.withdrawals.filter { (it["createTime"] as String).startsWith(today()) }
        if (todays.size >= WalletSettings.teamDailyLimitCount) fail(400, "今日团队提现次数已达上限")
        if (todays.fold(BigDecimal.ZERO) { s, r -> s + BigDecimal(r["amount"] as String) } + amount > WalletSettings.teamDailyLimitAmount) {
            fail(400, "超出团队每日提现额度")
        }
        team.available -= amount
        team.frozen += amount
        val id = nextId++
        val record = linkedMapOf<String, Any?>(
            "id" to id, "orderNo" to "TW%08d".format(id), "amount" to money(amount), "feeAmount" to "0.00",
            "actualAmount" to money(amount), "status" to "processing", "statusText" to "提现中",
            "accountMask" to accountOf(user)["accountMask"], "failureMessage" to "", "createTime" to now()
        )
        team.withdrawals.add(0, record)
        val answer = LinkedHashMap(record).apply {
            put("userId", user.id); put("availableAmount", money(team.available)); put("frozenAmount", money(team.frozen))
            put("message", "团队提现申请已提交")
        }
        team.requests[requestId] = answer
        // The withdrawal is already debited and saved in team.requests before this 502, so a retry
        // with the same clientRequestId and amount gets that order back with no second debit,
        // while a different amount gets 409.
        if (WalletSettings.loseNextTeamAnswer) {
            WalletSettings.loseNextTeamAnswer = false
            fail(502, "网关超时", 502)
        }
        answer
    }
}
