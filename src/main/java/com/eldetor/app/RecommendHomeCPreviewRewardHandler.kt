/*
 * Calls onReward at once on every invocation, whatever message and toast callback it receives.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewRewardHandler() : Function3<String, Function0<Unit>, Function1<String, Unit>, Unit> {
    override fun invoke(
        message: String,
        onReward: Function0<Unit>,
        onToast: (String) -> Unit
    ) {
        onReward()
    }
}
