/*
 * Renders the top of the drama detail list: the title, a gray info line with category, episode
 * count and play count, an optional expandable summary, and the episode-section heading. It reads
 * the shared detail state while composing, so a change to that state recomposes the header. The
 * summary's expanded flag is state shared with the toggle that flips it.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.DramaDetailResponse

internal class DramaDetailHeaderItem(
    private val detail: MutableState<DramaDetailResponse?>,
    private val summaryExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(@Suppress("unused") args: LazyItemScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            val response = detail.value
            // While detail is null, title and category render as empty strings and the counts as
            // 0, so the header still lays out.
            val title = response?.title ?: ""
            val categoryName = response?.categoryName ?: ""
            val summary = response?.summary
            Text(
                title,
                fontSize = 24.sp,
                fontWeight = FontWeight.Black,
            )
            val episodes = response?.episodes
            // The episode total is the size of the episode list, so 45 entries render as 全45集 and
            // a missing list renders 0.
            val totalEpisodes = episodes?.size ?: 0
            val playCount = response?.playCount ?: 0L
            Text(
                "$categoryName · 全${totalEpisodes}集 · ${playCount}次播放",
                modifier = Modifier.padding(top = 8.dp),
                color = Color.Gray,
            )
            // Null, empty or whitespace-only summaries skip the summary block and its toggle
            // entirely.
            if (!summary.isNullOrBlank()) {
                ExpandableSummary(
                    text = summary,
                    expanded = summaryExpanded.value,
                    onToggle = remember { DramaSummaryToggle(summaryExpanded) },
                )
            }
            Text(
                "选集",
                modifier = Modifier.padding(top = 18.dp, bottom = 10.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}
