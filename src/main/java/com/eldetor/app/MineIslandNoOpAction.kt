/*
 * Shared callback that does nothing when it is invoked.
 */
package com.eldetor.app

internal object MineIslandNoOpAction : () -> Unit {
    override fun invoke() {}
}
