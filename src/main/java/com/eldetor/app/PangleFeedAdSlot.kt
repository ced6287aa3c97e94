package com.eldetor.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.eldetor.app.ads.FeedAdManager
import com.eldetor.app.ads.FeedExpressAd

/**
 * One express feed ad through [FeedAdManager]. [codeId] names the slot's frequency scene (the ad
 * unit id always comes from the ad config). A failed load leaves the slot empty and retries at
 * most twice ([FeedAdErrorHandler]).
 */
@Composable
fun PangleFeedAdSlot(
    feedAdManager: FeedAdManager,
    width: Dp,
    height: Dp,
    codeId: String,
    position: Int,
    compact: Boolean
) {
    val activity = LocalContext.current.findActivity()
    val feedAdState = remember { mutableStateOf<FeedExpressAd?>(null) }
    val failedState = remember { mutableStateOf(false) }
    val retryAttemptState = remember { mutableIntStateOf(0) }
    LaunchedEffect(retryAttemptState.intValue) {
        if (activity != null) {
            feedAdManager.loadExpressFeedAd(
                activity, width.value, height.value, frequencyScene = codeId.ifBlank { "feed" },
                onLoaded = FeedAdLoadedHandler(feedAdState), onFail = FeedAdErrorHandler(failedState, retryAttemptState)
            )
        }
    }
    DisposableEffect(Unit) { FeedAdDisposable(feedAdState) }
    val ad = feedAdState.value ?: return
    AndroidView(
        factory = { ctx -> FrameLayout(ctx) },
        update = { frame ->
            if (ad.view.parent !== frame) {
                // The ad view may still sit in an earlier slot's frame.
                (ad.view.parent as? ViewGroup)?.removeView(ad.view)
                frame.removeAllViews()
                frame.addView(ad.view)
            }
        },
        modifier = Modifier.width(width)
    )
}

internal tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
