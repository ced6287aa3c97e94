// The backend stand-in's mall, drama and cash-assist mall-visit routes (for the start and the tests), not the real server.
package com.eldetor.app.standin

import java.time.LocalDate
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/** State of these routes; [resetHomeTheaterMall] restores the defaults. */
object HomeTheaterMall {
    /** The listed products, in any order (the app sorts by sortOrder). */
    val products: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    /** Route path -> message: the next call of that route fails with it once. */
    val failNext: MutableMap<String, String> = ConcurrentHashMap()
    /** User id -> the day the mall-visit assist ball was granted. */
    val mallVisitGranted: MutableMap<Long, LocalDate> = ConcurrentHashMap()
    /** Drama id -> episode count; dramas are built from it. */
    val episodeCounts: MutableMap<Long, Int> = Collections.synchronizedMap(LinkedHashMap())

    val categories = listOf(1L to "都市", 2L to "古装", 3L to "逆袭")
    private val dramaTitles = mapOf(
        101L to Triple("总裁的替身新娘", 1L, "替身新娘意外卷入豪门纷争，真相一步步浮出水面。"),
        102L to Triple("锦绣长安", 2L, "长安城里的少女医者，凭医术闯出一片天地。"),
        103L to Triple("战神归来", 3L, "")
    )

    fun reset() {
        products.clear(); failNext.clear(); mallVisitGranted.clear(); episodeCounts.clear()
        products += product("p1", "便携蒸汽熨斗", "出差党和学生党常备好物", 9900, 4900, "精选", 2, "https://www.app.example/p/1")
        products += product("p2", "桌面收纳盒", "让桌面一眼清爽", 3900, 0, "热卖", 1, "https://www.app.example/p/2")
        products += product("p3", "夜间护眼灯", "适合夜看短剧的小灯", 19900, 12900, "新品", 3, "https://www.app.example/p/3")
        products += product("p4", "挂脖小风扇", "通勤路上随身凉一点", 5900, 0, "", 4, "https://www.app.example/p/4")
        products += product("p5", "保温随行杯", "一杯热水陪你一整天", 6900, 5900, "好物", 5, "https://www.app.example/p/5")
        episodeCounts[101L] = 35; episodeCounts[102L] = 6; episodeCounts[103L] = 3
    }

    fun product(id: String, title: String, subtitle: String, price: Long, coupon: Long, badge: String, sort: Int, share: String) =
        linkedMapOf<String, Any?>(
            "productId" to id, "title" to title, "subtitle" to subtitle, "coverUrl" to "", "priceFen" to price,
            "couponPriceFen" to coupon, "badge" to badge, "sortOrder" to sort, "shareLink" to share, "productUrl" to share,
            "deepLink" to "", "shopName" to "好物小店", "inStock" to true
        )

    fun drama(id: Long, base: String): Map<String, Any?> {
        val (title, categoryId, summary) = dramaTitles.getValue(id)
        return linkedMapOf(
            "id" to id, "title" to title, "coverUrl" to "", "summary" to summary, "categoryId" to categoryId,
            "categoryName" to categories.first { it.first == categoryId }.second, "playCount" to id * 1000 + 88,
            "episodeCount" to (episodeCounts[id] ?: 0), "isRecommend" to 1,
            "episodes" to (1..(episodeCounts[id] ?: 0)).map { no ->
                mapOf(
                    "id" to id * 1000 + no, "episodeNo" to no, "episodeTitle" to "$title 第${no}集", "sortOrder" to no,
                    "videoUrl" to "${base}media/drama/$id/$no.wav", "coverUrl" to ""
                )
            }
        )
    }
}

internal fun BackendStandIn.resetHomeTheaterMall() = HomeTheaterMall.reset()

private fun BackendStandIn.Req.failIfAsked() {
    HomeTheaterMall.failNext.remove(path)?.let { BackendStandIn.fail(500, it) }
}

/** The part of the request URL before `api/`, i.e. the stand-in's base URL. */
private fun BackendStandIn.Req.base(): String = url.toString().substringBefore("api/app/")

internal fun BackendStandIn.installHomeTheaterMallRoutes() {
    get("api/app/mall/products") {
        failIfAsked()
        val page = (query("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (query("pageSize")?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val keyword = query("keyword")?.trim().orEmpty()
        val all = synchronized(HomeTheaterMall.products) { HomeTheaterMall.products.toList() }.filter {
            keyword.isEmpty() || "${it["title"]}${it["subtitle"]}".contains(keyword, ignoreCase = true)
        }
        mapOf("page" to page, "pageSize" to size, "total" to all.size, "products" to all.drop((page - 1) * size).take(size))
    }
    post("api/app/cash-assist/task/mall-visit") {
        failIfAsked()
        val today = LocalDate.now()
        val status = if (HomeTheaterMall.mallVisitGranted[me.id] == today) "already_claimed"
        else "granted".also { HomeTheaterMall.mallVisitGranted[me.id] = today }
        mapOf("mallVisitRewardStatus" to status)
    }
    get("api/app/drama/home") {
        failIfAsked()
        val categoryId = query("categoryId")?.toLongOrNull()
        val keyword = query("keyword")?.trim().orEmpty()
        val dramas = HomeTheaterMall.episodeCounts.keys.toList().map { HomeTheaterMall.drama(it, base()) }
            .filter { categoryId == null || it["categoryId"] == categoryId }
            .filter { keyword.isEmpty() || (it["title"] as String).contains(keyword, ignoreCase = true) }
            .map { it - "episodes" }
        mapOf("categories" to HomeTheaterMall.categories.map { mapOf("id" to it.first, "name" to it.second) }, "dramas" to dramas)
    }
    // An episode's media: 5 s of A-law audio (8 kHz mono) in a WAV.
    get("media/drama/{dramaId}/{file}", public = true) {
        val samples = ByteArray(8000 * 5) { 0xD5.toByte() }
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(6); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(samples.size)
        }.array()
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "audio/wav")
            .setBody(okio.Buffer().write(header + samples))
    }
    get("api/app/drama/detail/{dramaId}") {
        failIfAsked()
        val id = params["dramaId"]?.toLongOrNull()
        if (id == null || id !in HomeTheaterMall.episodeCounts) fail(404, "短剧不存在或已下架")
        HomeTheaterMall.drama(id, base()) - "episodeCount"
    }
}
