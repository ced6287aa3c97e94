/*
 * Does nothing with the String it receives, satisfying a (String) -> Unit parameter.
 */
package com.eldetor.app

internal class RecommendHomeCPreviewStringAction() : Function1<String, Unit> {
    override fun invoke(
        it: String
    ) {
    }
}
