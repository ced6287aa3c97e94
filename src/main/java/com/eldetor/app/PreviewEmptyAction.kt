/*
 * A singleton no-arg callback whose invocation does nothing but return Unit.
 */
package com.eldetor.app

internal object PreviewEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
