/*
 * A refresh callback with an empty body, so every preview refresh request is ignored.
 */
package com.eldetor.app

internal object CashAssistPreviewRefreshAction : () -> Unit {
    override fun invoke() {}
}
