/*
 * Describes one episode by number, title, video and cover URLs, plus a separate sort order.
 */
package com.eldetor.app.data

data class DramaEpisodeItem(
    val id: Long = 0,
    val episodeNo: Int = 0,
    val episodeTitle: String = "",
    val videoUrl: String = "",
    val coverUrl: String = "",
    val sortOrder: Int = 0
)
