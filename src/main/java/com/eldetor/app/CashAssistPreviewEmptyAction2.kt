package com.eldetor.app

/**
 * In preview, the play callback does nothing.
 */
internal object CashAssistPreviewEmptyAction2 : () -> Unit {
    override fun invoke() {}
}
