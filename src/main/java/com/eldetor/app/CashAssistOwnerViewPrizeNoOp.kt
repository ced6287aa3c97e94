/*
 * A stateless no-argument callback object that ignores every call and returns nothing.
 */
package com.eldetor.app

internal object CashAssistOwnerViewPrizeNoOp : () -> Unit {
    override fun invoke() {}
}
