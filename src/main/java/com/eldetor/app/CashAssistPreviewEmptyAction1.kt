package com.eldetor.app

/**
 * In preview, the view-prize callback does nothing.
 */
internal object CashAssistPreviewEmptyAction1 : () -> Unit {
    override fun invoke() {}
}
