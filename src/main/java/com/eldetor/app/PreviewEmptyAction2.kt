/*
 * A second singleton no-op callback; invoking it only returns Unit.
 */
package com.eldetor.app

internal object PreviewEmptyAction2 : () -> Unit {
    override fun invoke() = Unit
}
