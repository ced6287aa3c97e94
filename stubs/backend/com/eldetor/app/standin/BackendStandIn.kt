// The backend stand-in (in-memory, for the start and the tests), not the real server.
package com.eldetor.app.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Answers the app's Retrofit interfaces under `http://127.0.0.1:<port>/eldetor-api/`.
 * Every answer is the envelope `{code, message, data}`. A handler returns the data (a Map, a List,
 * a JsonElement ...), or calls [fail] for an error envelope, or returns a [MockResponse] as is.
 * Routes that are not public need `Authorization: Bearer <token>` from a login (else HTTP 401).
 * Add a route with one line in [installRoutes]: `get("api/app/x") { ... }` / `post(...)`;
 * `{name}` segments capture path parameters ([Req.params]). A later `get`/`post` for the same
 * path wins, so a test may override a route after [reset].
 */
object BackendStandIn {
    const val APP_VERSION_CODE = 139
    private const val PREFIX = "/eldetor-api/"

    // ---- Settings for tests; reset() restores these defaults. ----
    @Volatile var latestVersionCode = APP_VERSION_CODE
    /** null: derived from [latestVersionCode] (139 -> "1.0.39", 140 -> "1.0.40"). */
    @Volatile var latestVersion: String? = null
    @Volatile var minimumVersionCode = 1
    @Volatile var forceUpdate = false
    @Volatile var updateEnabled = true
    @Volatile var releaseNote = DEFAULT_RELEASE_NOTE
    @Volatile var updateUrl = DEFAULT_UPDATE_URL
    /** The version check answers HTTP 500. */
    @Volatile var versionCheckFails = false
    @Volatile var adsEnabled = true
    /** Ad config fields put over the defaults, by AdConfigResponse field name. */
    val adConfigOverrides: MutableMap<String, Any?> = Collections.synchronizedMap(LinkedHashMap())
    /** Non-null: the device check answers allowed=false with this message. */
    @Volatile var deviceBlockedMessage: String? = null
    /** The device check answers HTTP 500. */
    @Volatile var deviceCheckFails = false
    /** Every authenticated call answers HTTP 401. */
    @Volatile var expireSessions = false
    /** The phone number a one-tap (fusion) login signs in with. */
    @Volatile var fusionPhone = DEFAULT_FUSION_PHONE

    // ---- State ----
    /** Phone -> the last SMS code sent to it (what the phone would receive); consumed by a login. */
    val smsCodes: MutableMap<String, String> = ConcurrentHashMap()
    /** Content page type -> (title, content). */
    val contentPages: MutableMap<String, Pair<String, String>> = ConcurrentHashMap()

    class User(val id: Long, val key: String, val phone: String?, val displayUid: String, var nickname: String) {
        var avatarId: Int = ((id - 1) % 25 + 1).toInt()
        var avatarUrl: String = ""
        var loginType: String = ""
        var gold: Long = 0L
        var cash: BigDecimal = BigDecimal.ZERO
        var totalWithdraw: BigDecimal = BigDecimal.ZERO
        val maskedPhone: String get() = phone?.let { it.take(3) + "****" + it.takeLast(4) } ?: ""
    }

    class Fail(val code: Int, message: String, val http: Int = 200) : RuntimeException(message)

    class Req(
        val method: String,
        val path: String,
        val params: Map<String, String>,
        val url: HttpUrl?,
        val json: JsonElement?,
        /** The token's user; null only on public routes. */
        val user: User?,
        val token: String?
    ) {
        val body: JsonObject get() = json as? JsonObject ?: JsonObject()
        val me: User get() = user ?: BackendStandIn.fail(401, "请先登录", 401)
        fun query(name: String): String? = url?.queryParameter(name)
        fun str(name: String): String? = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }

    private class Route(val method: String, pattern: String, val public: Boolean, val handler: Req.() -> Any?) {
        val parts = pattern.trim('/').split('/')
        fun matches(segs: List<String>) =
            segs.size == parts.size && parts.indices.all { parts[it].startsWith("{") || parts[it] == segs[it] }
        fun params(segs: List<String>) =
            parts.indices.filter { parts[it].startsWith("{") }.associate { parts[it].trim('{', '}') to segs[it] }
    }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val routes = mutableListOf<Route>()
    private val usersByKey = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val fusionTokens = HashSet<String>()
    private var nextUserId = 10001L
    @Volatile private var server: MockWebServer? = null
    @Volatile private var baseUrl = ""

    /** Starts the server once (per classloader), points the app at it, returns the base URL. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val s = MockWebServer()
            s.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            }
            s.start(InetAddress.getByName("127.0.0.1"), 0)
            server = s
            baseUrl = s.url(PREFIX).newBuilder().host("127.0.0.1").build().toString()
        }
        System.setProperty("eldetor.api.baseUrl", baseUrl)
        return baseUrl
    }

    /** Shuts the server down (its threads are not daemons); a later start() makes a new one. */
    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    /** Clears all state and puts every setting and route back to its default. */
    @Synchronized
    fun reset() {
        latestVersionCode = APP_VERSION_CODE; latestVersion = null; minimumVersionCode = 1
        forceUpdate = false; updateEnabled = true; releaseNote = DEFAULT_RELEASE_NOTE
        updateUrl = DEFAULT_UPDATE_URL; versionCheckFails = false; adsEnabled = true
        adConfigOverrides.clear(); deviceBlockedMessage = null; deviceCheckFails = false; expireSessions = false
        fusionPhone = DEFAULT_FUSION_PHONE
        smsCodes.clear(); usersByKey.clear(); tokens.clear(); fusionTokens.clear(); nextUserId = 10001L
        contentPages.clear()
        MineState.reset()
        resetWallets()
        MoneyStandIn.clear()
        ActivityStandIn.clear()
        contentPages["user_agreement"] = "用户协议" to USER_AGREEMENT
        contentPages["privacy_policy"] = "隐私政策" to PRIVACY_POLICY
        resetHomeTheaterMall()
        RedpacketRooms.reset()
        resetCashAssist()
        routes.clear()
        installRoutes()
    }

    @Synchronized
    fun get(path: String, public: Boolean = false, handler: Req.() -> Any?) {
        routes += Route("GET", path, public, handler)
    }

    @Synchronized
    fun post(path: String, public: Boolean = false, handler: Req.() -> Any?) {
        routes += Route("POST", path, public, handler)
    }

    fun fail(code: Int, message: String, http: Int = 200): Nothing = throw Fail(code, message, http)

    // ---- Helpers for tests ----
    @Synchronized fun userByPhone(phone: String): User? = usersByKey["phone:$phone"]
    @Synchronized fun userByToken(token: String): User? = tokens[token]
    @Synchronized fun users(): List<User> = usersByKey.values.toList()
    /** Deletes the user and ends every session of theirs (account cancellation). */
    @Synchronized fun removeUser(user: User) { usersByKey.values.remove(user); tokens.values.removeAll { it === user } }
    /** Signs a phone user in without HTTP; returns the LoginResponse fields (token included). */
    @Synchronized fun loginByPhone(phone: String = DEFAULT_FUSION_PHONE): Map<String, Any?> =
        login(userFor("phone:$phone", phone), "sms")

    fun money(value: BigDecimal): String = value.setScale(2, RoundingMode.HALF_UP).toPlainString()

    // ---- Routes ----
    private fun installRoutes() {
        get("api/app/version/check", public = true) {
            if (versionCheckFails) fail(500, "版本服务暂时不可用", 500)
            val current = query("currentVersionCode")?.toIntOrNull() ?: 0
            mapOf(
                "currentVersion" to query("currentVersion").orEmpty(), "currentVersionCode" to current,
                "latestVersion" to (latestVersion ?: "${latestVersionCode / 100}.0.${latestVersionCode % 100}"),
                "latestVersionCode" to latestVersionCode, "releaseNote" to releaseNote, "updateUrl" to updateUrl,
                "storeUrl" to "", "storeVersionCode" to 0, "preferStore" to false, "apkSha256" to "",
                "minimumVersionCode" to minimumVersionCode, "forceUpdate" to forceUpdate,
                "hasUpdate" to (latestVersionCode > current), "enabled" to updateEnabled
            )
        }
        get("api/app/ad/config", public = true) {
            linkedMapOf<String, Any?>(
                "appId" to "5100001", "appName" to "流光映画", "sdkVersion" to "", "useMediation" to true,
                "adsEnabled" to adsEnabled, "rewardEnabled" to true, "splashEnabled" to true, "feedEnabled" to true,
                "reviewMode" to false, "rewardVideoCodeId" to "960000001", "cardFlipRewardVideoCodeId" to "960000002",
                "splashCodeId" to "960000003", "feedCodeId" to "960000004", "orientation" to "vertical", "muted" to false,
                "rewardMinIntervalSeconds" to 15, "rewardDailyLimit" to 1000, "feedMinIntervalSeconds" to 0,
                "splashMinIntervalMinutes" to 0, "splashDailyLimit" to 1000,
                "kuaishouContentEnabled" to true, "kuaishouContentAppId" to "900001", "kuaishouContentAppName" to "流光映画",
                "kuaishouContentPagePosId" to "9000010001", "kuaishouContentFeedPosId" to "9000010002",
                "kuaishouContentMode" to "content"
            ).apply { synchronized(adConfigOverrides) { putAll(adConfigOverrides) } }
        }
        get("api/app/content/page", public = true) {
            val type = query("type").orEmpty()
            val (title, content) = contentPages[type] ?: fail(404, "内容不存在：$type")
            mapOf("type" to type, "title" to title, "content" to content, "updatedAt" to "2025-01-01 00:00:00")
        }
        post("api/app/risk/device-check") {
            if (deviceCheckFails) fail(500, "安全检查服务暂时不可用", 500)
            val info = body.get("deviceInfo") as? JsonObject ?: fail(400, "缺少设备信息")
            val risks = RISK_FLAGS.filter { (flag, _) -> info.flag(flag) }.map { it.second }
            val blocked = deviceBlockedMessage
            when {
                blocked != null -> mapOf("allowed" to false, "message" to blocked)
                risks.isNotEmpty() ->
                    mapOf("allowed" to false, "message" to "检测到设备存在安全风险（${risks.joinToString("、")}），暂不支持使用")
                else -> mapOf("allowed" to true, "message" to "")
            }
        }
        post("api/app/auth/sms/send", public = true) {
            val phone = validPhone(str("phone"))
            smsCodes[phone] = "%06d".format(Random.nextInt(1_000_000))
            mapOf("retryAfterSeconds" to 60)
        }
        post("api/app/auth/login/sms", public = true) {
            val phone = validPhone(str("phone"))
            val code = str("code")?.trim().orEmpty()
            if (code.isEmpty()) fail(400, "请输入验证码")
            if (smsCodes[phone] != code) fail(400, "验证码错误或已过期")
            smsCodes.remove(phone)
            login(userFor("phone:$phone", phone), "sms")
        }
        get("api/app/auth/fusion/token", public = true) {
            val authToken = "fusion-" + UUID.randomUUID().toString().replace("-", "")
            fusionTokens += authToken
            mapOf("authToken" to authToken, "schemeCode" to "STANDIN_FUSION_SCHEME")
        }
        post("api/app/auth/fusion/login", public = true) {
            val verify = str("verifyToken").orEmpty()
            if (!verify.startsWith("verify-") || !fusionTokens.remove(verify.removePrefix("verify-"))) {
                fail(400, "一键登录校验失败，请使用验证码登录")
            }
            val phone = fusionPhone
            login(userFor("phone:$phone", phone), "fusion")
        }
        post("api/app/auth/wechat/login", public = true) {
            val code = str("code")?.trim().orEmpty()
            if (code.isEmpty()) fail(400, "微信授权失败，请重试")
            login(userFor("wechat:$code", null), "wechat")
        }
        get("api/app/wallet/balance") {
            // Expired red-packet-mine packets are refunded first, as the red-packet-mine routes do.
            RedpacketMineStandIn.settle()
            mapOf(
                "userId" to me.id, "goldBalance" to me.gold,
                "cashBalance" to money(me.cash), "totalWithdraw" to money(me.totalWithdraw)
            )
        }
        installMineRoutes()
        installWalletRoutes()
        installHomeTheaterMallRoutes()
        installMoneyRoutes()
        installRedpacketGroupRoutes()
        installRedpacketMineRoutes()
        installCashAssistRoutes()
        installActivityRoutes()
    }

    // ---- Internals ----
    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val fullPath = url?.encodedPath ?: request.path.orEmpty().substringBefore('?')
        val method = request.method.orEmpty()
        if (!fullPath.startsWith(PREFIX)) return envelope(404, 404, "接口不存在：$method $fullPath", null)
        val segs = fullPath.removePrefix(PREFIX).trim('/').split('/')
        val route = routes.lastOrNull { it.method == method && it.matches(segs) }
            ?: return envelope(404, 404, "接口不存在：$method $fullPath", null)
        val token = request.getHeader("Authorization")?.trim()
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val user = token?.let { tokens[it] }
        if (!route.public && (expireSessions || user == null)) return envelope(401, 401, "登录已失效，请重新登录", null)
        val text = request.body.readUtf8()
        val json = if (text.isBlank()) null else runCatching { JsonParser.parseString(text) }.getOrNull()
        return try {
            when (val out = route.handler.invoke(Req(method, segs.joinToString("/"), route.params(segs), url, json, user, token))) {
                is MockResponse -> out
                Unit, null -> envelope(200, 200, "success", emptyMap<String, Any>())
                else -> envelope(200, 200, "success", out)
            }
        } catch (f: Fail) {
            envelope(f.http, f.code, f.message?.ifBlank { null } ?: "请求失败", null)
        } catch (e: Exception) {
            envelope(500, 500, "服务器内部错误：${e.javaClass.simpleName} ${e.message.orEmpty()}", null)
        }
    }

    private fun envelope(http: Int, code: Int, message: String, data: Any?): MockResponse {
        val body = linkedMapOf<String, Any?>("code" to code, "message" to message, "data" to data)
        return MockResponse().setResponseCode(http)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))
    }

    private fun validPhone(phone: String?): String {
        val p = phone?.trim().orEmpty()
        if (!PHONE.matches(p)) fail(400, "请输入正确的11位手机号")
        return p
    }

    private fun userFor(key: String, phone: String?): User = usersByKey.getOrPut(key) {
        val id = nextUserId++
        var uid: String
        do {
            uid = (1..8).map { INVITE_CHARS[Random.nextInt(INVITE_CHARS.length)] }.joinToString("")
        } while (usersByKey.values.any { it.displayUid == uid })
        User(id, key, phone, uid, if (phone != null) "用户" + phone.takeLast(4) else "微信用户" + id % 10000)
    }

    private fun login(user: User, type: String): Map<String, Any?> {
        user.loginType = type
        val token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return linkedMapOf(
            "userId" to user.id, "displayUid" to user.displayUid, "token" to token, "nickname" to user.nickname,
            "avatarId" to user.avatarId, "avatarUrl" to user.avatarUrl,
            "expiresAt" to Instant.now().plus(30, ChronoUnit.DAYS).toString(),
            "loginType" to type, "maskedPhone" to user.maskedPhone
        )
    }

    private fun JsonObject.flag(name: String): Boolean {
        val v = this.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return false
        return if (v.isBoolean) v.asBoolean else v.asString.equals("true", ignoreCase = true) || v.asString == "1"
    }

    private val PHONE = Regex("1\\d{10}")
    private const val INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    private const val DEFAULT_RELEASE_NOTE = "1. 修复已知问题\n2. 提升运行稳定性"
    private const val DEFAULT_UPDATE_URL = "http://127.0.0.1/eldetor/update.apk"
    private const val DEFAULT_FUSION_PHONE = "13800138000"
    private val RISK_FLAGS = listOf(
        "root" to "Root", "runtimeHook" to "Hook 框架", "appClone" to "应用分身",
        "cloudDevice" to "云手机", "automationTool" to "自动化工具"
    )
    private const val USER_AGREEMENT = "欢迎使用流光映画。\n" +
        "1. 您应使用本人手机号或微信账号登录，并妥善保管账号。\n" +
        "2. 金币与现金奖励以平台记录为准，禁止以作弊方式获取。\n" +
        "3. 违反本协议的账号，平台有权限制或终止服务。"
    private const val PRIVACY_POLICY = "我们重视您的隐私。\n" +
        "1. 为保障账号安全，我们会收集必要的设备信息用于风险识别。\n" +
        "2. 手机号仅用于登录与账号找回，不会向第三方出售。\n" +
        "3. 您可以在设置中注销账号，注销后相关数据将被删除。"

    init {
        reset()
    }
}
