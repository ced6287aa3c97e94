/*
 * A no-argument prize-view callback whose empty body makes every call a no-op.
 */
package com.eldetor.app

internal object CashAssistPreviewViewPrizeAction : () -> Unit {
    override fun invoke() {}
}
