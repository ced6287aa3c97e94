/*
 * Packages one meal slot's claim as a no-argument callback that holds the UI state and callbacks
 * claimMealSubsidy needs, so a button can start the claim later.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The mutable states are held by reference, so each invocation reads and passes their current
 * values rather than those at construction.
 */
internal class MealSubsidyClaimAction(
    private val meal: MealSubsidySlot,
    private val toast: (String) -> Unit,
    private val showRewardVideo: (onVerified: () -> Unit, onFail: (String) -> Unit) -> Unit,
    private val loading: MutableState<Boolean>,
    private val statusLoaded: MutableState<Boolean>,
    private val currentSlot: MutableState<String?>,
    private val claimedSlots: MutableState<Set<String>>,
    private val serverMinute: MutableIntState,
    private val onGoldChanged: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        claimMealSubsidy(
            toast = toast,
            showRewardVideo = showRewardVideo,
            loading = loading,
            statusLoaded = statusLoaded,
            currentSlot = currentSlot,
            claimedSlots = claimedSlots,
            serverMinute = serverMinute,
            onGoldChanged = onGoldChanged,
            meal = meal
        )
    }
}
