/*
 * A shared no-op () -> Unit, usable wherever a callback is required.
 */
package com.eldetor.app

internal object MallProductPageEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
