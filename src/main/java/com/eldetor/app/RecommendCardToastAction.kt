/*
 * Wraps a toast callback as a no-argument action that shows fixed text.
 */
package com.eldetor.app

internal class RecommendCardToastAction(
    private val toast: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        toast("品牌红包活动即将开放")
    }
}
