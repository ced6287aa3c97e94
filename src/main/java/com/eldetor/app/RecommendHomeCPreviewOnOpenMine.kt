/*
 * Does nothing when invoked, satisfying a () -> Unit parameter.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewOnOpenMine() : Function0<Unit> {
    override fun invoke() {
    }
}
