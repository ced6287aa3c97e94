/*
 * Draws a horizontal row of range pills that chooses which 30-episode chunk of the detail's
 * episode list is active. A pill click writes that chunk's index into the shared
 * selectedEpisodeGroup state. Nothing is drawn when there is at most one chunk.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.DramaDetailResponse

internal class DramaEpisodeGroupsItem(
    private val detail: MutableState<DramaDetailResponse?>,
    private val selectedEpisodeGroup: MutableIntState,
) {
    @Composable
    operator fun invoke(@Suppress("unused") args: LazyItemScope) {
        val episodes = detail.value?.episodes.orEmpty()
        // Episodes are shown in groups of 30; the group row only appears when there is more than one group
        val groups = episodes.chunked(30)
        if (groups.size <= 1) return
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            items(groups.size) { index ->
                val start = groups[index].firstOrNull()?.episodeNo ?: index * 30 + 1
                val end = groups[index].lastOrNull()?.episodeNo ?: start
                Pill(
                    label = "$start-$end",
                    selected = selectedEpisodeGroup.intValue == index,
                    onClick = remember(index) { { selectedEpisodeGroup.intValue = index } },
                )
            }
        }
    }
}
