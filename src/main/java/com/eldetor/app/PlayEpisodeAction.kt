/*
 * Click action that switches to a given episode. It first clears the pending next-episode prompt,
 * its countdown and the canceled-prompt id, then sets the selected episode, so prompt state does
 * not carry over.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.DramaEpisodeItem

internal class PlayEpisodeAction(
    private val episode: DramaEpisodeItem,
    private val pendingNextEpisode: MutableState<DramaEpisodeItem?>,
    private val nextCountdown: MutableIntState,
    private val nextPromptCanceledEpisodeId: MutableState<Long?>,
    private val selectedEpisode: MutableState<DramaEpisodeItem?>,
) : () -> Unit {
    override fun invoke() {
        pendingNextEpisode.value = null
        nextCountdown.intValue = 0
        nextPromptCanceledEpisodeId.value = null
        selectedEpisode.value = episode
    }
}
