/*
 * Renders one horizontal row of episode buttons for the drama player, driven entirely by Compose
 * states passed in from outside. The episode list in `detail` is split into fixed-size groups, and
 * `selectedEpisodeGroup` picks which group is shown. Each row item is highlighted when its id
 * matches `selectedEpisode`. Its click handler is a `PlayEpisodeAction` that shares the same
 * selection, pending-next, countdown and canceled-prompt states, so clicks and the row read and
 * write one common state set.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.DramaDetailResponse
import com.eldetor.app.data.DramaEpisodeItem

internal class DramaRealPlayerEpisodeList(
    private val detail: MutableState<DramaDetailResponse?>,
    private val selectedEpisodeGroup: MutableIntState,
    private val selectedEpisode: MutableState<DramaEpisodeItem?>,
    private val pendingNextEpisode: MutableState<DramaEpisodeItem?>,
    private val nextCountdown: MutableIntState,
    private val nextPromptCanceledEpisodeId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // Episodes are shown in groups of 30; only the selected group is listed.
            val groups = detail.value?.episodes.orEmpty().chunked(30)
            // An out-of-range group index yields an empty row instead of throwing; with 3 groups,
            // index 3 shows nothing.
            val currentGroup = groups.getOrNull(selectedEpisodeGroup.intValue)
                .orEmpty()
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(currentGroup) { episode ->
                    val selected = selectedEpisode.value?.id == episode.id
                    EpisodeRow(
                        episode = episode,
                        selected = selected,
                        onClick = remember(episode) {
                            PlayEpisodeAction(
                                episode = episode,
                                pendingNextEpisode = pendingNextEpisode,
                                nextCountdown = nextCountdown,
                                nextPromptCanceledEpisodeId = nextPromptCanceledEpisodeId,
                                selectedEpisode = selectedEpisode,
                            )
                        }
                    )
                }
            }
        }
    }
}
