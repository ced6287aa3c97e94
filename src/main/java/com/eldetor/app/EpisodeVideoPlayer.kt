package com.eldetor.app

import android.content.Context
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.eldetor.app.data.DramaEpisodeItem
import kotlinx.coroutines.delay

/** Seconds before the end at which the next episode is offered. */
private const val NEXT_PROMPT_SECONDS = 5

/**
 * Plays one episode with media3 ExoPlayer (one player per episode, released when it leaves),
 * resuming from the position saved for it; near the end reports the seconds left through
 * [onNextPrompt] and shows [pendingEpisode] with its countdown.
 */
@Composable
fun EpisodeVideoPlayer(
    episode: DramaEpisodeItem,
    pendingEpisode: DramaEpisodeItem?,
    countdown: Int,
    onCancelAutoPlay: () -> Unit,
    onPlayNextNow: () -> Unit,
    onNextPrompt: (seconds: Int) -> Unit,
    onEnded: () -> Unit
) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("drama_play_progress", Context.MODE_PRIVATE) }
    val progressKey = "episode_${episode.id}"
    val playbackError = remember(episode.id) { mutableStateOf("") }
    val savedPosition = remember(episode.id) { prefs.getLong(progressKey, 0L) }
    val player = remember(episode.id) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(episode.videoUrl))
            prepare()
            if (savedPosition > 0) seekTo(savedPosition)
            playWhenReady = true
        }
    }
    val latestOnEnded by rememberUpdatedState(onEnded)
    val latestOnNextPrompt by rememberUpdatedState(onNextPrompt)
    // Disposed in reverse order: the listener is removed, then the position saved and the player released.
    DisposableEffect(player) { EpisodeProgressSaver(player, prefs, progressKey) }
    DisposableEffect(player) {
        val listener = EpisodeVideoPlayerListener(prefs, progressKey, { latestOnEnded() }, playbackError)
        player.addListener(listener)
        EpisodeListenerDisposer(player, listener)
    }
    LaunchedEffect(player) {
        while (true) {
            delay(500)
            val duration = player.duration
            if (duration > 0) {
                val secondsLeft = ((duration - player.currentPosition + 999) / 1000).toInt()
                if (secondsLeft in 1..NEXT_PROMPT_SECONDS) latestOnNextPrompt(secondsLeft)
            }
        }
    }

    Box(Modifier.fillMaxWidth().height(260.dp).background(Color.Black)) {
        // A new surface per player, handed to it once.
        key(player) {
            AndroidView(factory = { ctx -> SurfaceView(ctx).also(player::setVideoSurfaceView) }, modifier = Modifier.fillMaxSize())
        }
        Column(Modifier.align(Alignment.TopStart).padding(12.dp)) {
            Text(episode.episodeTitle.ifBlank { "第${episode.episodeNo}集" }.let { "正在播放：$it" }, color = Color.White, fontSize = 13.sp)
            if (savedPosition > 0) Text("已从 ${formatPlayTime(savedPosition)} 继续播放", color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
        }
        if (playbackError.value.isNotBlank()) {
            Text(playbackError.value, color = Color.White, modifier = Modifier.align(Alignment.Center).padding(16.dp))
        }
        if (pendingEpisode != null) {
            Column(
                Modifier.align(Alignment.BottomEnd).padding(12.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color.Black.copy(alpha = 0.7f)).padding(12.dp)
            ) {
                Text("${countdown}秒后播放第${pendingEpisode.episodeNo}集", color = Color.White, fontSize = 13.sp)
                Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("取消", color = Color.White, modifier = Modifier.clickable(onClick = onCancelAutoPlay).padding(4.dp))
                    Text("立即播放", color = Orange, modifier = Modifier.clickable(onClick = onPlayNextNow).padding(4.dp))
                }
            }
        }
    }
}

private fun formatPlayTime(millis: Long): String {
    val seconds = millis / 1000
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}
