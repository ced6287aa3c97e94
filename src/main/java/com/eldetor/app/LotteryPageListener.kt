/*
 * Page-change callback that writes whatever page number it receives into the shared page index,
 * with no range check.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryPageListener(private val pageState: MutableIntState) : (Int) -> Unit {
    override fun invoke(page: Int) {
        pageState.intValue = page
    }
}
