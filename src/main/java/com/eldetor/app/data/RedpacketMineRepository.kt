/*
 * Wraps the red-packet mine API in suspend calls that verify the logged-in account, send its
 * bearer token on the IO dispatcher and reject any payload that breaks fixed rule checks. Each
 * public method hands a call builder and a validator to request, which checks the session before
 * and after the network call, turns transport, HTTP and body-code errors into Failure, and then
 * validates the data. The companion validators are shared by the list, detail, create and claim
 * methods.
 */
package com.eldetor.app.data

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call

class RedpacketMineRepository(private val account: Long, private val api: RedpacketMineApi = ApiClient.redpacketMine) {
    companion object {
        /**
         * Body codes that mark a Failure as definitive, but only when the HTTP call itself
         * succeeded.
         */
        val definitiveCodes = setOf(400,404,4601,4602,4603,4604,4605,4606,4607)

        fun validatePacket(p: RedpacketMinePacket) {
            require(p.id.isNotBlank() && p.sender.displayName.isNotBlank() && p.ruleVersion == "v1")
            require(p.totalGold in 100..1000 && p.packetCount in 2..10)
            require(p.mineDigit in 0..9)
            require(p.claimedCount in 0..p.packetCount && p.remainingCount in 0..(p.packetCount-p.claimedCount))
            // Only an EXPIRED packet may report fewer remaining packets than packetCount minus
            // claimedCount.
            require(p.remainingCount == p.packetCount-p.claimedCount || p.status == "EXPIRED")
            // The penalty is 1.95 times the total with integer division, so totalGold 400 needs
            // penaltyGold 780, and expiry must be exactly 7,200,000 ms after creation.
            require(p.penaltyGold == p.totalGold * 195 / 100 && p.createdAt > 0 && p.expiresAt-p.createdAt == 7200000L)
            require(p.status in setOf("ACTIVE","FINISHED","EXPIRED"))
        }

        fun validateClaim(c: RedpacketMineClaimResult) {
            require(c.requestId.isNotBlank() && c.packetId.isNotBlank() && c.settlementId.isNotBlank() && c.ruleVersion == "v1")
            require(c.shareGold in 1..1000 && c.goldBalance >= 0 && c.penaltyGold >= 0)
            require(c.netGold == c.shareGold - c.penaltyGold && c.serverTime > 0 && c.status == "SUCCESS")
            // A mine hit needs a multiple of 195 from 195 to 1950, for example 1170, which matches
            // a 600 total; a miss needs a zero penalty.
            if (c.hitMine) require(c.penaltyGold in 195..1950 && c.penaltyGold % 195 == 0L) else require(c.penaltyGold == 0L)
        }
    }
    class Failure(message: String, val definitive: Boolean = false, val code: Int? = null) : Exception(message)

    private fun checkedSession(): UserSession.AuthenticationSnapshot {
        val snapshot = UserSession.authenticationSnapshot()
        /**
         * Throws a non-definitive Failure with no code if the user differs from the bound account
         * or the token is blank.
         */
        if (snapshot.userId != account || snapshot.authToken.isBlank()) throw Failure("请登录原账号后继续")
        return snapshot
    }

    private fun checkAccount() {
        checkedSession()
    }

    private suspend fun <T> request(call: (String) -> Call<ApiResponse<T>>, validate: (T) -> Unit): T = withContext(Dispatchers.IO) {
        val session = checkedSession()
        // Cancellation is rethrown so coroutine cancellation still propagates, and any other
        // exception becomes a non-definitive Failure.
        val response = try { call("Bearer ${session.authToken}").execute() } catch (e: CancellationException) { throw e } catch (e: Exception) { throw Failure("连接中断或返回格式异常，请继续确认原交易结果") }
        // The session may have changed while the request was running
        checkAccount()
        val body = response.body()
        // HTTP 200 with body code 4603 gives definitive true and code 4603, while an HTTP 500
        // gives definitive false and code null.
        if (!response.isSuccessful || body == null || body.code != 200) throw Failure(body?.message?.takeIf { it.isNotBlank() } ?: "服务暂不可用，交易结果待确认", response.isSuccessful && body != null && body.code in definitiveCodes, if (response.isSuccessful && body != null) body.code else null)
        val data = body.data ?: throw Failure("返回信息不完整，交易结果待确认")
        // Any validator exception, including the IllegalArgumentException from require, is turned
        // into a non-definitive Failure.
        try { validate(data) } catch (_: Exception) { throw Failure("返回信息不完整或规则未知，请刷新，交易结果待确认") }
        data
    }

    suspend fun config(): RedpacketMineConfig = request({ api.config(it) }) { c ->
        require(c.serverTime > 0 && c.ruleVersion == "v1")
        // The list must be exactly 100, 200 and so on up to 1000, in that order.
        require(c.totalGoldOptions == (1..10).map { it * 100L })
        require(c.minPacketCount == 2 && c.maxPacketCount == 10 && c.expiresInSeconds == 7200L)
        require(c.penaltyNumerator == 195L && c.penaltyDenominator == 100L && c.maxPageSize in 1..100)
    }

    suspend fun packets(cursor: String?): RedpacketMinePage<RedpacketMinePacket> = request({ api.packets(cursor, authorization = it) }) { p ->
        require(p.serverTime > 0 && p.items.size <= 100)
        p.items.forEach { validatePacket(it) }
    }

    suspend fun records(cursor: String?): RedpacketMinePage<RedpacketMineRecord> = request({ api.records(cursor, authorization = it) }) { p ->
        require(p.serverTime > 0 && p.items.size <= 100)
        p.items.forEach { require(it.id.isNotBlank() && it.packetId.isNotBlank() && it.requestId.isNotBlank() && it.createdAt > 0 && it.goldBalanceAfter >= 0 && it.type in setOf("CREATE","CLAIM","PENALTY","REFUND") && it.status == "SUCCESS") }
    }

    suspend fun detail(id: String): RedpacketMineDetail = request({ api.detail(id, it) }) { d ->
        validatePacket(d.packet)
        require(d.packet.id == id && d.serverTime > 0 && d.claims.size <= d.packet.packetCount)
        // While a packet is ACTIVE, there may be no closure, and claims not flagged isMine true
        // must hide all of their amounts.
        if (d.packet.status == "ACTIVE") {
            require(d.closure == null)
            d.claims.filterNot { it.isMine == true }.forEach { require(it.shareGold == null && it.hitMine == null && it.penaltyGold == null && it.netGold == null) }
        }
        d.myClaim?.let { validateClaim(it); require(it.packetId == id) }
        d.closure?.let {
            // With packetCount 5 and claimedCount 3, unclaimedCount must be 2, and refunding 1 of
            // them leaves remainingCount 1.
            require(it.unclaimedCount in 0..d.packet.packetCount && d.packet.claimedCount + it.unclaimedCount == d.packet.packetCount)
            require(it.refundedCount in 0..it.unclaimedCount && it.remainingCount == it.unclaimedCount - it.refundedCount)
            require(it.claimedGold >= 0 && it.unclaimedGold >= 0 && it.refundedGold >= 0 && it.remainingGold >= 0)
            // With totalGold 500 and claimedGold 320, unclaimedGold is 180, which must equal
            // refundedGold plus remainingGold.
            require(it.claimedGold + it.unclaimedGold == d.packet.totalGold && it.refundedGold + it.remainingGold == it.unclaimedGold)
            require(it.refundStatus in setOf("NONE", "PENDING", "REFUNDED"))
        }
    }

    suspend fun create(value: RedpacketMineCreateRequest): RedpacketMineCreateResult = request({ api.create(value, it) }) { r ->
        validatePacket(r.packet)
        require(r.requestId == value.requestId && r.goldBalance >= 0 && r.serverTime > 0)
        // The created packet must echo the amount, count, mine digit and rule version that were
        // sent.
        require(r.packet.totalGold == value.totalGold && r.packet.packetCount == value.packetCount && r.packet.mineDigit == value.mineDigit && r.packet.ruleVersion == value.ruleVersion)
    }

    suspend fun claim(id: String, requestId: String): RedpacketMineClaimResult = request({ api.claim(id, RedpacketMineClaimRequest(requestId), it) }) { r ->
        validateClaim(r)
        require(r.requestId == requestId && r.packetId == id)
    }

    /**
     * Calls the wallet API on ApiClient instead of the injected api, requires the returned userId
     * to match the account, and returns only goldBalance.
     */
    suspend fun currentBalance(): Long = request({ ApiClient.redpacketMineWallet.balance(account, it) }) { require(it.goldBalance >= 0 && it.userId == account) }.goldBalance
}
