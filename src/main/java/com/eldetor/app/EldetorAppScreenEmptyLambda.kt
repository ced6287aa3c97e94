/*
 * A shared no-op callback that can stand in for any `() -> Unit` parameter.
 */
package com.eldetor.app

internal object EldetorAppScreenEmptyLambda : () -> Unit {
    override fun invoke() = Unit
}
