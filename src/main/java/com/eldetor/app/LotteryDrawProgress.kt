/*
 * Supplies a fixed progress value through a lambda, returning it unchanged on every call.
 */
package com.eldetor.app

internal class LotteryDrawProgress(
    private val progress: Float,
) : () -> Float {
    override fun invoke(): Float = progress
}
