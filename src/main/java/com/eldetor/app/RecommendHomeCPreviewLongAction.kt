/*
 * Does nothing with the Long it receives, satisfying a (Long) -> Unit parameter.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewLongAction() : Function1<Long, Unit> {
    override fun invoke(
        it: Long
    ) {
    }
}
