/*
 * Does nothing when invoked, satisfying a () -> Unit parameter.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewOnOpenDaily() : Function0<Unit> {
    override fun invoke() {
    }
}
