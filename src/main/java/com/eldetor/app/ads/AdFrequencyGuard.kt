/*
 * Limits how often an ad scene may be shown, using per-scene keys in a private SharedPreferences
 * file. canShow and remainingIntervalSeconds read the last-shown time, day key and daily count
 * that markShown writes, so markShown must be called after each showing for the limits to hold.
 */
package com.eldetor.app.ads

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object AdFrequencyGuard {
    private const val PREFS_NAME = "eldetor_ad_frequency"

    fun canShow(context: Context, scene: String, minIntervalSeconds: Int, dailyLimit: Int = 0): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val lastShownAt = prefs.getLong("${scene}_last_shown_at", 0L)
        // With no stored time lastShownAt is 0, so the interval check passes.
        if (minIntervalSeconds > 0 && now - lastShownAt < minIntervalSeconds * 1000L) {
            return false
        }
        if (dailyLimit <= 0) {
            return true
        }
        val day = todayKey()
        // A count stored for an earlier day counts as zero, resetting the limit daily; with limit
        // 3 and 3 shown today, this returns false.
        val shownToday = if (prefs.getString("${scene}_day", "") == day) {
            prefs.getInt("${scene}_count", 0)
        } else {
            0
        }
        return shownToday < dailyLimit
    }

    fun remainingIntervalSeconds(context: Context, scene: String, minIntervalSeconds: Int): Int {
        if (minIntervalSeconds <= 0) {
            return 0
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val lastShownAt = prefs.getLong("${scene}_last_shown_at", 0L)
        val remainingMs = lastShownAt + minIntervalSeconds * 1000L - System.currentTimeMillis()
        // Rounds up to whole seconds: 1500 ms left gives 2.
        return if (remainingMs > 0) ((remainingMs + 999L) / 1000L).toInt() else 0
    }

    fun markShown(context: Context, scene: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val day = todayKey()
        val count = if (prefs.getString("${scene}_day", "") == day) {
            prefs.getInt("${scene}_count", 0)
        } else {
            0
        }
        prefs.edit()
            .putLong("${scene}_last_shown_at", System.currentTimeMillis())
            .putString("${scene}_day", day)
            .putInt("${scene}_count", count + 1)
            .apply()
    }

    private fun todayKey(): String {
        // Formats in the default time zone, so the day changes at local midnight.
        return SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    }
}
