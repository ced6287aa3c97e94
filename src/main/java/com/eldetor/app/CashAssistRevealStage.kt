/*
 * Orders the reveal animation stages; only AwaitingOpen advances through open, to Opening, and
 * only Result shows the amount.
 */
package com.eldetor.app

internal enum class CashAssistRevealStage {
    Idle,
    Mixing,
    Dropping,
    AwaitingOpen,
    Opening,
    Result,
    ;

    val canOpen: Boolean get() = this == AwaitingOpen
    val showsAmount: Boolean get() = this == Result

    fun open(): CashAssistRevealStage = if (canOpen) Opening else this
}
