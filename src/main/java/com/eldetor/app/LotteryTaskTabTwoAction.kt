package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryTaskTabTwoAction(private val pageState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Switches shared page state to 2, same as LotteryPageTwoAction.
        pageState.intValue = 2
    }
}
