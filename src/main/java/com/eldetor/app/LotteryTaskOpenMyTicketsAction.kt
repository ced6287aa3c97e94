package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryTaskOpenMyTicketsAction(private val pageState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Switches shared page state to 2, same as LotteryOpenMyTicketsAction.
        pageState.intValue = 2
    }
}
