package com.eldetor.app

/**
 * No-op callback: calling it does nothing and returns Unit.
 */
private object MoneyGameplayCenterPreviewLambda : () -> Unit {
    override fun invoke() = Unit
}
