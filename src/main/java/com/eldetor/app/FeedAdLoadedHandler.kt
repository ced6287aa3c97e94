package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.ads.FeedExpressAd

// Releases the previously shown ad before replacing it with the newly loaded one.
internal fun FeedAdLoadedHandler(
    feedAdState: MutableState<FeedExpressAd?>,
): (FeedExpressAd) -> Unit =
    { loadedAd ->
        feedAdState.value?.ad?.destroy()
        feedAdState.value = loadedAd
    }
