/*
 * Supplies the cleanup for a disposable effect that holds a feed ad.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.eldetor.app.ads.FeedExpressAd

internal fun FeedAdDisposable(
    feedAdState: MutableState<FeedExpressAd?>,
): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() {
            // Reads the state when disposal runs and does nothing if no ad is held.
            feedAdState.value?.ad?.destroy()
        }
    }
