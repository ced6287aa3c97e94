/*
 * A shared click handler that does nothing when invoked.
 */
package com.eldetor.app

internal object ReplicaMoneyPageEmptyClick : Function0<Unit> {
    override fun invoke() {
    }
}
