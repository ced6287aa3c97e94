/*
 * Turns the state's activity score into a fraction: 150 clamps to 100, giving 1f.
 */
package com.eldetor.app

internal class MoneyGameplayCenterActivityProgress(
    private val state: MoneyRetentionState,
) : () -> Float {
    override fun invoke(): Float = state.activity.coerceIn(0, 100) / 100f
}
