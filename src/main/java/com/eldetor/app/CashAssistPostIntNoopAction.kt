/*
 * A callback that takes an Int progress value and discards it without acting.
 */
package com.eldetor.app

internal object CashAssistPostIntNoopAction : (Int) -> Unit {
    override fun invoke(progress: Int) {}
}
