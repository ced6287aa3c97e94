/*
 * No-arg action that sets the shared page index to 1, the value LotteryEventHeroItem checks for.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryOpenEarnTicketsAction(private val pageState: MutableIntState) : () -> Unit {
    override fun invoke() {
        pageState.intValue = 1
    }
}
