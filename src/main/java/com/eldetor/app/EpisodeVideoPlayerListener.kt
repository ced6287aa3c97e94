/*
 * Reacts to player events. When playback ends, it removes the saved position for the key and runs
 * the end callback. On an error, it writes a message into the shared error state.
 */
package com.eldetor.app

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class EpisodeVideoPlayerListener(
    private val preferences: SharedPreferences,
    private val progressKey: String,
    private val onEnded: () -> Unit,
    private val playbackError: MutableState<String>
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // 4 is the ended state: drop the saved position
        if (playbackState == 4) {
            preferences.edit().remove(progressKey).apply()
            // Runs after the removal has been applied, so the key is already gone from the
            // in-memory preferences.
            onEnded()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Falls back to a fixed text when the exception carries no message.
        playbackError.value = error.message ?: "视频加载失败"
    }
}
