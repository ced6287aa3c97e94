/*
 * On disposal of a Compose effect, stores the player's current position under the given key when
 * it lies inside the episode, then releases the player.
 */
package com.eldetor.app

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class EpisodeProgressSaver(private val player: ExoPlayer, private val preferences: SharedPreferences, private val progressKey: String) : DisposableEffectResult {
    override fun dispose() {
        val duration = player.getDuration()
        val currentPosition = player.getCurrentPosition()
        // Only remember the position when playback stopped before the last three seconds
        if (currentPosition > 0 && duration > 0 && currentPosition < duration - 3000) {
            // With a 60000 ms duration, 56000 is stored but 58000 is not, so any earlier value
            // under the key stays.
            preferences.edit().putLong(progressKey, currentPosition).apply()
        }
        // Runs on every dispose, whether or not a position was stored.
        player.release()
    }
}
