package com.eldetor.app

/**
 * Returns the progress captured at construction, unclamped, on every call.
 */
internal class LotteryDrawProgressLambda(
    private val progress: Float,
) : () -> Float {
    override fun invoke(): Float = progress
}
