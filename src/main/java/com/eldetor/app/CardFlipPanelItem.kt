/*
 * Wraps the card flip panel as a lazy list item body, passing the toast, reward video and gold
 * change callbacks through unchanged.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun CardFlipPanelItem(
    toast: (String) -> Unit,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    onGoldChanged: (Long) -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        CardFlipPanel(
            toast = toast,
            showRewardVideoForScene = showRewardVideoForScene,
            onGoldChanged = onGoldChanged,
        )
    }
