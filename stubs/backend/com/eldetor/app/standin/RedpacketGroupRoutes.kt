// The backend stand-in's red-packet group and social red-packet room routes (for the start and the tests), not the real server.
package com.eldetor.app.standin

import com.eldetor.app.standin.BackendStandIn.User
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy

/** State of the group and room routes; [reset] restores the defaults. */
object RedpacketRooms {
    /** Packets a user may open per day. */
    @Volatile var dailyLimit = 30
    /** Route path -> how many answers to lose: the call is carried out, then its body breaks off. */
    val loseAnswers: MutableMap<String, Int> = ConcurrentHashMap()
    /** User id -> packet id -> (reward, day) of the packets the user opened. */
    val opened: MutableMap<Long, MutableMap<Long, Pair<Long, LocalDate>>> = ConcurrentHashMap()
    /** Every open request: packet id to the ad transaction id it carried. */
    val openRequests: MutableList<Pair<Long, String>> = java.util.Collections.synchronizedList(mutableListOf())
    /** Rooms: the featured one first, then the others newest first. */
    val rooms: MutableList<MutableMap<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())
    val messages: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())
    /** User id -> unused room chances; chance token -> user id (a token counts once). */
    val roomChances: MutableMap<Long, Int> = ConcurrentHashMap()
    val chanceTokens: MutableMap<String, Long> = ConcurrentHashMap()
    /** Every room-chance request: (token, attempt). */
    val chanceRequests: MutableList<Pair<String, Int>> = java.util.Collections.synchronizedList(mutableListOf())
    /** "userId:roomId" -> reward of the room envelopes users opened. */
    val envelopes: MutableMap<String, Long> = ConcurrentHashMap()
    private var nextRoomId = 1L
    private var nextMessageId = 1L

    fun reset() {
        dailyLimit = 30; loseAnswers.clear(); opened.clear(); openRequests.clear(); rooms.clear(); messages.clear()
        roomChances.clear(); chanceTokens.clear(); chanceRequests.clear(); envelopes.clear(); nextRoomId = 1L; nextMessageId = 1L
        addRoom("好运锦鲤房", "好运分你一半", "锦鲤姐", 20)
        message(addRoom("早安打卡房", "早起的人有红包", "小美", 5)["id"] as Long, "小美", "发起了互动房「早安打卡房」")
        message(addRoom("周末开心房", "周末愉快，红包多多", "阿强", 8)["id"] as Long, "阿强", "抢到了 66 金币")
    }

    fun addRoom(title: String, blessing: String, owner: String, envelopes: Int): MutableMap<String, Any?> {
        val room = linkedMapOf<String, Any?>("id" to nextRoomId++, "title" to title, "blessing" to blessing, "ownerName" to owner, "remainingEnvelopes" to envelopes)
        rooms.add(minOf(1, rooms.size), room)
        return room
    }

    fun message(roomId: Long, nickname: String, text: String) {
        messages.add(0, mapOf("id" to nextMessageId++, "roomId" to roomId, "nickname" to nickname, "text" to text))
    }

    fun room(title: String) = rooms.first { it["title"] == title }

    /** Online users: a base, plus every room and every envelope opened. */
    fun onlineCount(): Int = 1000 + rooms.size * 17 + envelopes.size * 3

    fun status(user: User, rewardGold: Long = 0): Map<String, Any?> {
        val list = synchronized(rooms) { rooms.map { r -> r + ("opened" to envelopes.containsKey("${user.id}:${r["id"]}")) } }
        return linkedMapOf(
            "onlineCount" to onlineCount(), "featured" to list.firstOrNull(), "rooms" to list.drop(1),
            "messages" to synchronized(messages) { messages.take(20) }, "roomChances" to (roomChances[user.id] ?: 0),
            "rewardGold" to rewardGold, "goldBalance" to user.gold
        )
    }

    /** The group's messages for [user]: texts, packets (opened or not by them) and one ad line. */
    fun groupMessages(user: User): List<Map<String, Any?>> {
        val mine = opened[user.id].orEmpty()
        fun text(id: Long, nick: String, color: String, text: String) =
            mapOf("id" to id, "type" to "text", "nickname" to nick, "avatarColor" to color, "text" to text, "received" to false)
        fun packet(id: Long, nick: String, color: String, title: String) = mapOf(
            "id" to id, "type" to "packet", "nickname" to nick, "avatarColor" to color, "title" to title, "packetType" to "gold",
            "status" to "看视频拆红包", "received" to (id in mine), "rewardGold" to mine[id]?.first
        )
        return listOf(
            text(1, "群主小红", "#E53935", "欢迎${user.nickname}进群，每天都有红包雨！"),
            packet(2, "群主小红", "#E53935", "新人见面红包"),
            text(3, "阿强", "#1E88E5", "刚拆了一个，手气不错"),
            mapOf("id" to 4L, "type" to "ad", "nickname" to "", "avatarColor" to "", "received" to false),
            packet(5, "阿强", "#1E88E5", "恭喜发财，大吉大利"),
            text(6, "小美", "#8E24AA", "大家一起来拆红包"),
        )
    }

    /** A lost answer: the work is done, then the body breaks off. */
    fun lose(path: String): MockResponse? {
        val left = loseAnswers[path] ?: 0
        if (left <= 0) return null
        loseAnswers[path] = left - 1
        return MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":200,\"message\":\"success\",\"data\":{\"pad\":\"" + "x".repeat(4096) + "\"}}")
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
    }
}

internal fun BackendStandIn.installRedpacketGroupRoutes() {
    get("api/app/redpacket/group") {
        val user = me
        val today = LocalDate.now()
        linkedMapOf(
            "userId" to user.id, "members" to 1280L + user.id % 100, "goldBalance" to user.gold,
            "notice" to "完整观看视频即可拆开群里的红包，每人每天最多拆${RedpacketRooms.dailyLimit}个",
            "adStatus" to "ready", "todayReceiveCount" to RedpacketRooms.opened[user.id].orEmpty().values.count { it.second == today },
            "dailyReceiveLimit" to RedpacketRooms.dailyLimit, "messages" to RedpacketRooms.groupMessages(user)
        )
    }
    post("api/app/redpacket/open") {
        val user = me
        val packetId = str("packetId")?.toLongOrNull() ?: fail(400, "缺少红包编号")
        val transId = str("adTransId").orEmpty()
        RedpacketRooms.openRequests += packetId to transId
        if (str("userId")?.toLongOrNull() != user.id) fail(403, "用户信息不一致")
        RedpacketRooms.groupMessages(user).firstOrNull { it["id"] == packetId && it["type"] == "packet" } ?: fail(404, "红包不存在")
        if (transId.isBlank() || str("adCompleted") != "true") fail(400, "请先完整观看视频再拆红包")
        val mine = RedpacketRooms.opened.getOrPut(user.id) { ConcurrentHashMap() }
        val reward = mine[packetId]?.first ?: run {
            val today = LocalDate.now()
            if (mine.values.count { it.second == today } >= RedpacketRooms.dailyLimit) fail(400, "今日拆红包次数已用完")
            val gold = 200L + (packetId * 131 + user.id * 7) % 800
            mine[packetId] = gold to today
            user.gold += gold
            gold
        }
        RedpacketRooms.lose("api/app/redpacket/open") ?: linkedMapOf(
            "userId" to user.id, "packetId" to packetId, "rewardGold" to reward, "goldBalance" to user.gold,
            "status" to "received", "message" to "恭喜获得${reward}金币"
        )
    }
    get("api/app/social-redpacket/status") { RedpacketRooms.status(me) }
    post("api/app/social-redpacket/room-chance") {
        val user = me
        val token = str("token").orEmpty()
        RedpacketRooms.chanceRequests += token to (str("attempt")?.toIntOrNull() ?: 0)
        if (token.isBlank()) fail(400, "缺少视频凭证")
        val owner = RedpacketRooms.chanceTokens.putIfAbsent(token, user.id)
        if (owner == null) RedpacketRooms.roomChances.merge(user.id, 1, Int::plus)
        else if (owner != user.id) fail(403, "视频凭证无效")
        RedpacketRooms.lose("api/app/social-redpacket/room-chance") ?: RedpacketRooms.status(user)
    }
    post("api/app/social-redpacket/open") {
        val user = me
        val roomId = str("roomId")?.toLongOrNull() ?: fail(400, "缺少房间编号")
        val room = RedpacketRooms.rooms.firstOrNull { it["id"] == roomId } ?: fail(404, "房间不存在")
        val key = "${user.id}:$roomId"
        if (RedpacketRooms.envelopes.containsKey(key)) fail(400, "你已经抢过这个房间的红包了")
        if ((room["remainingEnvelopes"] as Int) <= 0) fail(400, "手慢了，红包已被抢完")
        val gold = 50L + (roomId * 37 + user.id * 11) % 150
        room["remainingEnvelopes"] = (room["remainingEnvelopes"] as Int) - 1
        RedpacketRooms.envelopes[key] = gold
        user.gold += gold
        RedpacketRooms.message(roomId, user.nickname, "抢到了 $gold 金币")
        RedpacketRooms.status(user, gold)
    }
    post("api/app/social-redpacket/create-room") {
        val user = me
        val title = str("title")?.trim().orEmpty()
        val blessing = str("blessing")?.trim().orEmpty()
        if (title.isEmpty()) fail(400, "请填写房间标题")
        if (blessing.isEmpty()) fail(400, "请填写祝福语")
        if (title.length > 30 || blessing.length > 60) fail(400, "标题最多30字，祝福语最多60字")
        if ((RedpacketRooms.roomChances[user.id] ?: 0) <= 0) fail(400, "请先观看视频解锁互动房")
        RedpacketRooms.roomChances.merge(user.id, -1, Int::plus)
        val room = RedpacketRooms.addRoom(title, blessing, user.nickname, 10)
        RedpacketRooms.message(room["id"] as Long, user.nickname, "发起了互动房「$title」")
        RedpacketRooms.status(user)
    }
}
