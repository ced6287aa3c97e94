package com.eldetor.app

/**
 * Shared do-nothing callback. As an object, it is one instance however often it is used.
 */
private object MineIslandNoOpAction : () -> Unit {
    override fun invoke() {}
}
