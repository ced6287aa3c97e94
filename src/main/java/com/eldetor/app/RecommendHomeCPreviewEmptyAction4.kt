package com.eldetor.app

/**
 * Invoking has no effect.
 */
internal class RecommendHomeCPreviewEmptyAction4() : Function0<Unit> {
    override fun invoke() {
    }
}
