/*
 * Reports a finished reward video by showing one fixed completion message.
 */
package com.eldetor.app

internal class AdDoneToast(
    private val toast: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        toast("广告观看完成，奖励已发放")
    }
}
