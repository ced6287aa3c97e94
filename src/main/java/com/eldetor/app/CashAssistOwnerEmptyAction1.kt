package com.eldetor.app

/**
 * A single shared callback that does nothing, reused by every caller.
 */
internal object CashAssistOwnerEmptyAction1 : () -> Unit {
    override fun invoke() {}
}
