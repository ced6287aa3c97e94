package com.eldetor.app

import androidx.compose.runtime.Composable

/**
 * Held as one top-level lambda, so every caller shares the same instance.
 */
internal val eldetorAppScreenContent: @Composable () -> Unit = {
    EldetorAppScreen(
        3,
        onMessage = {},
        // Grants the reward right away instead of showing an ad.
        onRewardVideo = { onReward, _ -> onReward() }
    )
}
