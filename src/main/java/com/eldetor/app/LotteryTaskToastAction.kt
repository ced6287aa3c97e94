/*
 * No-arg action that shows one fixed message through the supplied toast callback.
 */
package com.eldetor.app

internal class LotteryTaskToastAction(private val toast: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        toast("完成对应任务后，奖券会自动进入本期奖池")
    }
}
