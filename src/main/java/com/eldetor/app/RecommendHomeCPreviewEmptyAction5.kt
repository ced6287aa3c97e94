package com.eldetor.app

/**
 * Invoking has no effect.
 */
internal class RecommendHomeCPreviewEmptyAction5() : Function0<Unit> {
    override fun invoke() {
    }
}
