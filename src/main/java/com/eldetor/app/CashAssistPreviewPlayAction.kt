/*
 * A play callback for preview use; its body is empty, so calling it does nothing.
 */
package com.eldetor.app

internal object CashAssistPreviewPlayAction : () -> Unit {
    override fun invoke() {}
}
