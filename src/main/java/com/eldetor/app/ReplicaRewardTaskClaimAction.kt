/*
 * Wraps a reward-task claim for one scene as a no-argument function object that can be handed to a
 * click handler. Invoking it forwards the video launcher, loading flag, scene and callbacks to
 * claimRewardTask.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * 奖励任务的领取动作：调用 `claimRewardTask` 处理对应场景。
 */
internal class ReplicaRewardTaskClaimAction(
    private val showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit,
    private val loading: MutableState<Boolean>,
    private val scene: String,
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit
) : () -> Unit {
    /**
     * showRewardVideo takes two callbacks, one with no arguments and one taking a String.
     */
    override fun invoke() {
        claimRewardTask(
            showRewardVideo = showRewardVideo,
            loading = loading,
            scene = scene,
            onGoldChanged = onGoldChanged,
            toast = toast
        )
    }
}
