/*
 * A singleton () -> Unit whose invoke does nothing, for wherever a callback is required.
 */
package com.eldetor.app

internal object CashAssistNoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
