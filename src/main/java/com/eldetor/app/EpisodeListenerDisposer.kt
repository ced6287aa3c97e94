/*
 * Acts as a Compose effect's dispose result, detaching the given listener from the player on
 * disposal.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class EpisodeListenerDisposer(private val player: ExoPlayer, private val listener: EpisodeVideoPlayerListener) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
