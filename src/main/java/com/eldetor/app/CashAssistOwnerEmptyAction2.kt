package com.eldetor.app

/**
 * Another shared no-op callback; one instance serves every caller.
 */
internal object CashAssistOwnerEmptyAction2 : () -> Unit {
    override fun invoke() {}
}
