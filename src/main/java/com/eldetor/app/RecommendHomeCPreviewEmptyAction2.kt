package com.eldetor.app

/**
 * Invoking has no effect.
 */
internal class RecommendHomeCPreviewEmptyAction2() : Function0<Unit> {
    override fun invoke() {
    }
}
