package com.eldetor.app

/**
 * In preview, the refresh callback does nothing.
 */
internal object CashAssistPreviewEmptyAction3 : () -> Unit {
    override fun invoke() {}
}
