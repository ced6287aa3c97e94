/*
 * Pairs a rendered ad view with the TTNativeExpressAd object it came from.
 */
package com.eldetor.app.ads

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

data class FeedExpressAd(
    val view: View,
    val ad: TTNativeExpressAd
)
