package com.eldetor.app

/**
 * Returns the progress captured at construction, unclamped, on every call.
 */
private class LotteryDrawProgressLambda(
    private val progress: Float,
) : () -> Float {
    override fun invoke(): Float = progress
}
