/*
 * Does nothing when invoked, satisfying a () -> Unit parameter.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewOnOpenGoldDetail() : Function0<Unit> {
    override fun invoke() {
    }
}
