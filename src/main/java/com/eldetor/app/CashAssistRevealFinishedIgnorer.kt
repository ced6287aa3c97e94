package com.eldetor.app

/**
 * A singleton callback whose invoke returns Unit and has no other effect.
 */
internal object CashAssistRevealFinishedIgnorer : () -> Unit {
    override fun invoke() = Unit
}
