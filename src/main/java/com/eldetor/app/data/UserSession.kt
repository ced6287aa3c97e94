/*
 * Keeps the current user's session in memory, backed by a private SharedPreferences file.
 * initialize loads the stored state, and completeLogin writes a server login result to both memory
 * and the file. clear and expireAuthentication wipe the values and then call initialize again, so
 * a device user id exists afterwards. All writers are synchronized on the object, and the fields
 * are volatile with private setters, so unsynchronized readers see the latest value of each field.
 * When logged out, userId is a random device id of at least MIN_DEVICE_USER_ID.
 */
package com.eldetor.app.data

import android.content.Context
import com.eldetor.app.invite.InviteIdentityPolicy
import java.util.UUID

object UserSession {
    private const val PREFS_NAME = "eldetor_user_session"
    private const val USER_ID_KEY = "device_user_id"
    private const val IS_LOGIN_KEY = "is_login"
    private const val AUTH_TOKEN_KEY = "auth_token"
    private const val DISPLAY_UID_KEY = "display_uid"
    private const val DISPLAY_UID_TRUSTED_KEY = "display_uid_trusted"
    private const val NICKNAME_KEY = "nickname"
    private const val AVATAR_ID_KEY = "avatar_id"
    private const val AVATAR_URL_KEY = "avatar_url"
    private const val LOGIN_TYPE_KEY = "login_type"
    private const val MASKED_PHONE_KEY = "masked_phone"
    private const val ACCOUNT_KEY = "account"
    private const val DEVICE_ID_KEY = "device_id"
    private const val MIN_DEVICE_USER_ID = 1_000_000_000L

    @Volatile
    var userId: Long = 0
        private set

    @Volatile
    var displayUid: String = ""
        private set

    @Volatile
    var authToken: String = ""
        private set

    @Volatile
    var nickname: String = ""
        private set

    @Volatile
    var avatarId: Int = 1
        private set

    @Volatile
    var avatarUrl: String = ""
        private set

    @Volatile
    var loginType: String = ""
        private set

    @Volatile
    var maskedPhone: String = ""
        private set

    /**
     * Login state depends only on a non-blank token, because userId is non-zero even when logged
     * out once initialize has run.
     */
    val isLoggedIn: Boolean
        get() = authToken.isNotBlank()

    @Synchronized
    fun initialize(context: Context) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The token is restored only when the login flag is set, so a token stored without the
        // flag is ignored.
        authToken = if (preferences.getBoolean(IS_LOGIN_KEY, false)) {
            preferences.getString(AUTH_TOKEN_KEY, "").orEmpty()
        } else ""
        displayUid = InviteIdentityPolicy.restoreStored(
            preferences.getString(DISPLAY_UID_KEY, "").orEmpty(),
            preferences.getBoolean(DISPLAY_UID_TRUSTED_KEY, false)
        )
        nickname = preferences.getString(NICKNAME_KEY, "").orEmpty()
        avatarUrl = preferences.getString(AVATAR_URL_KEY, "").orEmpty()
        loginType = preferences.getString(LOGIN_TYPE_KEY, "").orEmpty()
        maskedPhone = preferences.getString(MASKED_PHONE_KEY, "").orEmpty()
        // A stored id below MIN_DEVICE_USER_ID is only kept while logged in;
        // otherwise a new random device user id is generated and persisted.
        val storedId = preferences.getLong(USER_ID_KEY, 0L)
        // Masking with Long.MAX_VALUE clears the sign bit, and the modulo plus offset put a new id
        // in the range 1_000_000_000 to Long.MAX_VALUE - 1. The id is persisted at once, so later
        // launches reuse it.
        userId = storedId.takeIf {
            it > 0 && (authToken.isNotBlank() || it >= MIN_DEVICE_USER_ID)
        } ?: ((UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE) %
            (Long.MAX_VALUE - MIN_DEVICE_USER_ID) + MIN_DEVICE_USER_ID)
            .also { preferences.edit().putLong(USER_ID_KEY, it).apply() }
        // A stored avatar wins; otherwise one is derived from userId, and either value is clamped
        // to 1..25.
        avatarId = normalizeAvatarId(preferences.getInt(AVATAR_ID_KEY, fallbackAvatarId(userId)))
        // While logged in, the stored nickname is replaced by a system nickname built from the
        // visible uid, and the nickname and avatar are written back.
        if (authToken.isNotBlank()) {
            nickname = systemNickname(displayUid, userId)
            preferences.edit()
                .putString(NICKNAME_KEY, nickname)
                .putInt(AVATAR_ID_KEY, avatarId)
                .apply()
        }
    }

    @Synchronized
    fun completeLogin(context: Context, response: LoginResponse) {
        // Throws IllegalArgumentException before any field changes, so a rejected response leaves
        // the session as it was.
        require(response.userId > 0 && response.token.isNotBlank())
        userId = response.userId
        displayUid = InviteIdentityPolicy.fromServer(response.displayUid)
        authToken = response.token
        nickname = response.nickname
        avatarId = normalizeAvatarId(response.avatarId)
        avatarUrl = response.avatarUrl
        loginType = response.loginType
        maskedPhone = response.maskedPhone
        // The fields above are already updated, while apply writes the file asynchronously;
        // ACCOUNT_KEY receives the nickname.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putLong(USER_ID_KEY, response.userId)
            .putBoolean(IS_LOGIN_KEY, true)
            .putString(DISPLAY_UID_KEY, displayUid)
            .putBoolean(DISPLAY_UID_TRUSTED_KEY, displayUid.isNotBlank())
            .putString(AUTH_TOKEN_KEY, response.token)
            .putString(NICKNAME_KEY, response.nickname)
            .putInt(AVATAR_ID_KEY, avatarId)
            .putString(AVATAR_URL_KEY, response.avatarUrl)
            .putString(LOGIN_TYPE_KEY, response.loginType)
            .putString(MASKED_PHONE_KEY, response.maskedPhone)
            .putString(ACCOUNT_KEY, response.nickname)
            .apply()
    }

    @Synchronized
    fun clear(context: Context) {
        // Clears all stored session values, keeping only the device id.
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Read before the editor clears the file, so the device id can be written back.
        val deviceId = preferences.getString(DEVICE_ID_KEY, ""). orEmpty()
        userId = 0
        displayUid = ""
        authToken = ""
        nickname = ""
        avatarId = 1
        avatarUrl = ""
        loginType = ""
        maskedPhone = ""
        preferences.edit().clear().putString(DEVICE_ID_KEY, deviceId).apply()
        // The file now holds no token or user id, so initialize generates and persists a new
        // device user id and a fallback avatar.
        initialize(context)
    }

    @Synchronized
    fun expireAuthentication(context: Context) {
        // Drops the token and its account values, then re-initializes,
        // which generates a fresh device user id.
        userId = 0
        displayUid = ""
        authToken = ""
        nickname = ""
        avatarId = 1
        avatarUrl = ""
        loginType = ""
        maskedPhone = ""
        // Removes the session keys one by one, leaving DEVICE_ID_KEY and any other keys in the
        // file untouched.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(USER_ID_KEY)
            .remove(DISPLAY_UID_KEY)
            .remove(DISPLAY_UID_TRUSTED_KEY)
            .remove(AUTH_TOKEN_KEY)
            .remove(NICKNAME_KEY)
            .remove(AVATAR_ID_KEY)
            .remove(AVATAR_URL_KEY)
            .remove(LOGIN_TYPE_KEY)
            .remove(MASKED_PHONE_KEY)
            .remove(IS_LOGIN_KEY)
            .remove(ACCOUNT_KEY)
            .apply()
        initialize(context)
    }

    /**
     * Synchronized with the writers so the id and token come from the same session; two separate
     * volatile reads could mix values from before and after a login.
     */
    @Synchronized
    fun authenticationSnapshot(): AuthenticationSnapshot {
        return AuthenticationSnapshot(userId, authToken)
    }

    fun visibleUid(): String {
        // Prefers the display uid; otherwise falls back to a six-digit id derived from userId.
        return displayUid.ifBlank { shortUid(userId) }
    }

    data class AuthenticationSnapshot(val userId: Long, val authToken: String)

    private fun shortUid(value: Long): String {
        if (value <= 0L) return ""
        /**
         * Maps any positive id into 100000..999999; for example 1_234_567 gives floorMod 334_567,
         * so the result is "434567".
         */
        return (100_000L + Math.floorMod(value, 900_000L)).toString()
    }

    private fun normalizeAvatarId(value: Int): Int {
        // For example, 0 becomes 1 and 30 becomes 25.
        return value.coerceIn(1, 25)
    }

    private fun fallbackAvatarId(value: Long): Int {
        if (value <= 0L) return 1
        // Cycles through 1..25: id 25 gives 25, 26 gives 1 and 27 gives 2.
        return 1 + Math.floorMod(value - 1L, 25L).toInt()
    }

    private fun systemNickname(visibleUid: String, value: Long): String {
        // Keeps the last four characters, so "434567" gives "4567"; a uid shorter than four
        // characters is used whole.
        val suffix = (visibleUid.ifBlank { shortUid(value) }).takeLast(4)
        return "流光用户$suffix"
    }
}
