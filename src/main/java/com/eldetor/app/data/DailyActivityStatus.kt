/*
 * Holds an enabled flag, a score and chest entries, and every field has a default.
 */
package com.eldetor.app.data

data class DailyActivityStatus(
    val enabled: Boolean = true,
    val score: Int = 0,
    val chests: List<ActivityChestStatus> = listOf(
        ActivityChestStatus(30, 200L),
        ActivityChestStatus(60, 300L),
        ActivityChestStatus(100, 500L)
    )
)
