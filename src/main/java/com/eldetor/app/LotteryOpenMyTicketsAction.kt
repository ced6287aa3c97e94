package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class LotteryOpenMyTicketsAction(private val pageState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Selects page 2; same effect as LotteryTaskOpenMyTicketsAction.
        pageState.intValue = 2
    }
}
