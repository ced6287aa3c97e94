/*
 * A stateless singleton callback that does nothing, for places that need a no-op.
 */
package com.eldetor.app

internal object MoneyGameplayCenterPreviewLambda : () -> Unit {
    override fun invoke() = Unit
}
