package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryPageTwoAction(private val pageState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Selects page 2; same effect as LotteryTaskTabTwoAction.
        pageState.intValue = 2
    }
}
