/*
 * Renders the reward-video task row; tapping its button runs WatchAdAction to start the video.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class WatchAdRow(
    private val showRewardVideo: (onDone: () -> Unit, onError: (String) -> Unit) -> Unit,
    private val toast: (String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TaskRow(
            "观看激励视频",
            "完整观看后获得金币奖励",
            "去观看",
            remember(showRewardVideo, toast) { WatchAdAction(showRewardVideo, toast) }
        )
    }
}
