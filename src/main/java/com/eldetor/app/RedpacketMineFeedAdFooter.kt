/*
 * Wraps a composable ad slot as lazy-list item content that just invokes it.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun redpacketMineFeedAdFooter(
    feedAd: @Composable () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    feedAd()
}
