/*
 * Keeps at most one pending transaction per user as Gson JSON in private shared preferences.
 * Callers must resolve an existing record before saving another, and clear it with the same
 * requestId once it is handled.
 */
package com.eldetor.app.data

import android.content.Context
import com.google.gson.Gson

class RedpacketMinePendingStore(
    context: Context,
    private val userId: Long,
) {
    private val prefs = context.getSharedPreferences("redpacket_mine_pending", Context.MODE_PRIVATE)
    private val key = "user_$userId"
    private val gson = Gson()

    data class Pending(
        val requestId: String,
        val create: RedpacketMineCreateRequest? = null,
        val packetId: String? = null,
    )

    fun read(): Pending? {
        val raw = prefs.getString(key, null) ?: return null
        return try {
            val value = gson.fromJson(raw, Pending::class.java)
            require(value.requestId.isNotBlank())
            require(value.packetId == null || value.packetId.isNotBlank())
            // Create requests must be 100..1000 gold, 2..10 packets and digit 0..9; 1500 gold or
            // digit 10 fails.
            value.create?.let { create ->
                require(
                    create.totalGold in 100L..1000L &&
                        create.packetCount in 2..10 &&
                        create.mineDigit in 0..9 &&
                        create.ruleVersion.isNotBlank(),
                )
            }
            // Exactly one of create and packetId must be set.
            require((value.create == null) != (value.packetId == null))
            require(value.create == null || value.create.requestId == value.requestId)
            value
        } catch (_: Exception) {
            throw IllegalStateException("待处理交易记录无法读取，请联系客服，暂不能新建交易")
        }
    }

    fun save(value: Pending) {
        check(userId > 0 && read() == null) { "请先恢复待处理交易" }
        // commit() writes synchronously and returns false on failure, which check turns into an
        // exception.
        check(prefs.edit().putString(key, gson.toJson(value)).commit()) {
            "交易记录保存失败，未提交"
        }
    }

    fun clear(requestId: String) {
        // Fails when no record exists or its requestId differs.
        check(read()?.requestId == requestId)
        check(prefs.edit().remove(key).commit()) {
            "交易已处理，恢复记录清理失败，请重试原交易"
        }
    }
}
