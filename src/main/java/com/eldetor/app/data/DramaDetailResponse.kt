/*
 * Describes one drama with its category, play count, recommend value and episode list; every field
 * has a default, so a no-argument instance is valid.
 */
package com.eldetor.app.data

data class DramaDetailResponse(
    val id: Long = 0,
    val title: String = "",
    val coverUrl: String = "",
    val summary: String = "",
    val categoryId: Long = 0,
    val categoryName: String = "",
    val playCount: Long = 0,
    val isRecommend: Int = 0,
    val episodes: List<DramaEpisodeItem> = emptyList()
)
