/*
 * Immutable summary of one drama; every field has a default, so an instance can be built with no
 * arguments.
 */
package com.eldetor.app.data

data class DramaSummaryItem(
    val id: Long = 0,
    val title: String = "",
    val coverUrl: String = "",
    val summary: String = "",
    val categoryId: Long = 0,
    val categoryName: String = "",
    val playCount: Long = 0,
    val episodeCount: Int = 0,
    val isRecommend: Int = 0
)
