/*
 * A shared no-argument callback whose body is empty, so calling it does nothing.
 */
package com.eldetor.app

internal object CashAssistOwnerPlayNoOp : () -> Unit {
    override fun invoke() {}
}
