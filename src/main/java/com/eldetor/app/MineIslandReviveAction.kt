/*
 * Revive button handler that hands the video launcher, loading flag, haptics, reward and toast
 * callbacks, and the mine status, success and reward states to reviveMineRound.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.eldetor.app.data.MineIslandStatusResponse

internal class MineIslandReviveAction(
    private val showRewardVideo: (key: String, onRewarded: () -> Unit, onFailure: (String) -> Unit) -> Unit,
    private val loading: MutableState<Boolean>,
    private val haptic: HapticFeedback,
    private val onReward: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
    private val showReviveSuccess: MutableState<Boolean>,
    private val rewardGold: MutableState<Long?>,
    private val rewardFailure: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The state holders are passed as they are, so reviveMineRound writes directly into the
        // screen's shared state.
        reviveMineRound(showRewardVideo, loading, haptic, onReward, toast, mineStatus, showReviveSuccess, rewardGold, rewardFailure)
    }
}
