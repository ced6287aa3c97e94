/*
 * Parses local date-time text to epoch millis in the default time zone, then formats it as Chinese
 * weekday, padded HH:mm and a draw suffix.
 */
package com.eldetor.app

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun parseIsoLocalDateTimeMillis(value: String): Long {
    // Trailing text such as fractional seconds is cut at 19 characters, and a space separator
    // becomes T.
    val text = value.trim().take(19).replace(' ', 'T')
    require(text.length == 19) { "Invalid local date time" }
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).apply {
        // Rejects out-of-range fields such as month 13 instead of rolling them over.
        isLenient = false
    }
    val position = ParsePosition(0)
    val date = requireNotNull(format.parse(text, position)) { "Invalid local date time" }
    // Parsing stops silently at unmatched text, so the index check rejects partial matches.
    require(position.index == text.length) { "Invalid local date time" }
    return date.time
}

fun formatIsoLocalDrawSchedule(value: String): String? {
    // Any exception from parsing yields null instead of propagating.
    return runCatching {
        val calendar = Calendar.getInstance(Locale.CHINA).apply {
            timeInMillis = parseIsoLocalDateTimeMillis(value)
        }
        val weekday = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> "周日"
        }
        // Pads single digits, so hour 9 becomes "09".
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
        val minute = calendar.get(Calendar.MINUTE).toString().padStart(2, '0')
        "$weekday $hour:$minute 开奖"
    }.getOrNull()
}
