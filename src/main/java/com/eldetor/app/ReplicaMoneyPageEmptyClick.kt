package com.eldetor.app

/**
 * A single shared instance whose invoke does nothing.
 */
private object ReplicaMoneyPageEmptyClick : Function0<Unit> {
    override fun invoke() {
    }
}
