package com.eldetor.app

/**
 * Shared no-op callback; invoking it does nothing and returns Unit.
 */
internal object CashAssistNoOpAction1 : () -> Unit {
    override fun invoke() = Unit
}
