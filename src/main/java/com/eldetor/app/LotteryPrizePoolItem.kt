/*
 * Builds the lazy-list item for LotteryPrizePool, passing it the current revealing flag and three
 * remembered actions. One starts a reveal using the shared status, revealing and reveal-response
 * states; the other two change the shared page index. The state holders come from the caller, so
 * the caller sees every change these actions make.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.eldetor.app.data.LotteryRevealResponse
import com.eldetor.app.data.LotteryStatusResponse

internal fun LotteryPrizePoolItem(
    response: LotteryStatusResponse,
    revealingState: MutableState<Boolean>,
    statusState: MutableState<LotteryStatusResponse?>,
    toast: (String) -> Unit,
    onGoldChanged: (Long) -> Unit,
    revealResponseState: MutableState<LotteryRevealResponse?>,
    pageState: MutableIntState
): @Composable LazyItemScope.() -> Unit {
    return {
        LotteryPrizePool(
            response,
            revealingState.value,
            remember(toast, onGoldChanged) {
                // Rebuilt only when toast or onGoldChanged change; otherwise the same action
                // instance survives recomposition.
                LotteryRevealAction(statusState, toast, revealingState, revealResponseState, onGoldChanged)
            },
            remember { LotteryOpenMyTicketsAction(pageState) },
            remember { LotteryOpenEarnTicketsAction(pageState) }
        )
    }
}
