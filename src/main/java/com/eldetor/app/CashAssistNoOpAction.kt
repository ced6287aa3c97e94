/*
 * A single shared callback that does nothing when invoked.
 */
package com.eldetor.app

internal object CashAssistNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
