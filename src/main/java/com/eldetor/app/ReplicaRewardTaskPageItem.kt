/*
 * Draws a full-width action button for a lazy list. When the button is enabled and idle, a tap
 * sets the shared loading flag and asks the caller to show a reward video. It passes two
 * callbacks: one claims the reward for this scene, and the other handles a failure. The same
 * MutableState is shared with the claim step, which keeps the button and the claim in sync.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReplicaRewardTaskPageItem(
    private val actionEnabled: Boolean,
    private val showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit,
    private val scene: String,
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val actionText: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        // actionEnabled drives both the background colour and clickable's enabled flag, so a
        // disabled button is grey and ignores taps even while loading is false.
        Box(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (actionEnabled) Color(0xFFE9412C) else Color(0xFFBEB8B2))
                .clickable(
                    enabled = actionEnabled,
                    onClick = {
                        if (!loading.value) {
                            // The flag is set before the video starts, so the guard above drops
                            // any further tap until one of the two callbacks clears it; without
                            // this, a double tap could start two videos.
                            loading.value = true
                            // The first callback claims the reward and the claim callback clears
                            // loading. The second callback clears loading and shows the message.
                            showRewardVideo({
                                claimReplicaRewardTask(
                                    scene,
                                    onGoldChanged,
                                    toast,
                                    loading
                                )
                            }, { message -> loading.value = false; toast(message) })
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The label reads loading.value, so it switches to the loading text as soon as the
            // flag flips and returns to actionText once either callback resets it.
            Text(
                text = if (loading.value) "广告加载中" else actionText,
                color = Color.White,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
