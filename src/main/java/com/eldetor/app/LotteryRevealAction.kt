/*
 * Bundles the state holders and callbacks that a reveal needs into a no-arg function, so UI code
 * can take it as a click action.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.LotteryRevealResponse
import com.eldetor.app.data.LotteryStatusResponse

internal class LotteryRevealAction(
    private val statusState: MutableState<LotteryStatusResponse?>,
    private val toast: (String) -> Unit,
    private val revealingState: MutableState<Boolean>,
    private val revealResponseState: MutableState<LotteryRevealResponse?>,
    private val onGoldChanged: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Every call forwards the same five references to lotteryReveal, which works on the
        // caller's states directly.
        lotteryReveal(statusState, toast, revealingState, revealResponseState, onGoldChanged)
    }
}
