/*
 * Builds the lazy-list item that shows LotteryEventHero for a status response, driven by the
 * shared page index.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.eldetor.app.data.LotteryStatusResponse

internal fun LotteryEventHeroItem(response: LotteryStatusResponse, pageState: MutableIntState): @Composable LazyItemScope.() -> Unit {
    return {
        // Reading intValue here makes the item recompose when the page changes; only page 1 passes
        // true.
        LotteryEventHero(response, pageState.intValue == 1)
    }
}
