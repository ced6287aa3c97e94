/*
 * Handles a tap on one mine-island cell. Taps that cannot open anything are dropped here. Any
 * remaining tap goes to openFreeCell with this cell's index and the shared state holders, which
 * that call can update. The checks run in a fixed order: an opened cell, then no chances left,
 * then a phase that is not active.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.eldetor.app.data.MineIslandCellItem
import com.eldetor.app.data.MineIslandStatusResponse

internal class MineIslandCellOpenAction(
    private val cell: MineIslandCellItem?,
    private val index: Int,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
    private val showNoChanceDialog: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val haptic: HapticFeedback,
    private val onReward: (Long) -> Unit,
    private val lastOpenedIndex: MutableIntState,
    private val rewardGold: MutableState<Long?>,
    private val rewardFailure: MutableState<String?>,
) : () -> Unit {
    /**
     * A tap on an opened cell returns silently, even when no chances remain.
     */
    override fun invoke() { if (cell?.opened == true) return
                        // A missing status counts as zero chances, so tapping before the status
                        // loads opens the no-chance dialog.
                        val remaining = mineStatus.value?.remainingCount ?: 0
                        if (remaining <= 0) {
                            showNoChanceDialog.value = true
                            return
                        }
                        // Any phase other than "active", such as waiting_revive, drops the tap
                        // with no feedback.
                        if (mineStatus.value?.phase != "active") return
                        openFreeCell(loading, mineStatus, haptic, onReward, lastOpenedIndex, rewardGold, rewardFailure, index)
                    }
}
