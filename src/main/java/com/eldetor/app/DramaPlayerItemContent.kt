/*
 * Renders the player row of a drama detail list. With an episode selected it drives
 * EpisodeVideoPlayer with callbacks for an auto-next prompt, and otherwise it shows a black
 * placeholder. All state sits in holders passed in from outside, so changes made here recompose
 * whatever else reads them. The callbacks move through a pending next episode, a countdown and a
 * per-episode cancel marker, so a prompt canceled for one episode is not offered again for that
 * episode.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.DramaDetailResponse
import com.eldetor.app.data.DramaEpisodeItem

internal class DramaPlayerItemContent(
    private val detail: MutableState<DramaDetailResponse?>,
    private val selectedEpisode: MutableState<DramaEpisodeItem?>,
    private val pendingNextEpisode: MutableState<DramaEpisodeItem?>,
    private val nextCountdown: MutableIntState,
    private val nextPromptCanceledEpisodeId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val episodes = detail.value?.episodes.orEmpty()
        val current = selectedEpisode.value
        if (current != null) {
            val pendingEpisode = pendingNextEpisode.value
            val countdown = nextCountdown.intValue
            // Keyed on current so the lambda records the id of the episode it was built for;
            // without the key it would keep the first episode's id.
            val cancelAutoPlay = remember(current) {
                {
                    nextPromptCanceledEpisodeId.value = current.id
                    pendingNextEpisode.value = null
                    nextCountdown.intValue = 0
                }
            }
            // Needs no key because it reads pendingNextEpisode when called, not when built.
            val playNextNow = remember {
                {
                    pendingNextEpisode.value?.let { episode ->
                        selectedEpisode.value = episode
                    }
                    pendingNextEpisode.value = null
                    nextCountdown.intValue = 0
                    // Clearing the cancel marker lets the newly selected episode offer its own
                    // next prompt.
                    nextPromptCanceledEpisodeId.value = null
                }
            }
            EpisodeVideoPlayer(
                current,
                pendingEpisode,
                countdown,
                cancelAutoPlay,
                playNextNow,
                { seconds: Int ->
                    // Offer the following episode unless auto-play was canceled for this one.
                    val currentIndex = episodes.indexOfFirst { it.id == current.id }
                    // Example: with 5 episodes and current at index 2, index 3 becomes pending; at
                    // index 4 (the last) or when current is missing (-1) nothing is offered.
                    if (currentIndex >= 0 && currentIndex < episodes.lastIndex) {
                        val canceledId = nextPromptCanceledEpisodeId.value
                        if (canceledId == null || canceledId != current.id) {
                            pendingNextEpisode.value = episodes[currentIndex + 1]
                            nextCountdown.intValue = seconds
                        }
                    }
                },
                {
                    // Advances to the next episode under the same index and cancel rules as the
                    // prompt, using the list read at this composition.
                    val currentIndex = episodes.indexOfFirst { it.id == current.id }
                    val canceledId = nextPromptCanceledEpisodeId.value
                    if (currentIndex >= 0 &&
                        currentIndex < episodes.lastIndex &&
                        (canceledId == null || canceledId != current.id)
                    ) {
                        selectedEpisode.value = episodes[currentIndex + 1]
                        pendingNextEpisode.value = null
                        nextCountdown.intValue = 0
                        nextPromptCanceledEpisodeId.value = null
                    } else {
                        // At the last episode, or after a cancel, only the prompt is cleared and
                        // the selection stays.
                        pendingNextEpisode.value = null
                        nextCountdown.intValue = 0
                    }
                },
            )
        } else {
            // A fixed 260dp black box fills the slot when no episode is selected.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(260.dp)
                    .background(Color.Black),
                contentAlignment = Alignment.Center,
            ) {
                Text("暂无可播放分集", color = Color.White)
            }
        }
    }
}
