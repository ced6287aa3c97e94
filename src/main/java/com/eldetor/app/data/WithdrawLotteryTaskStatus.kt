/*
 * Withdrawal lottery task state, where every default describes a not-ready, unqualified task with
 * zero entries.
 */
package com.eldetor.app.data

data class WithdrawLotteryTaskStatus(
    val featureReady: Boolean = false,
    val qualified: Boolean = false,
    val targetAmount: String = "1.00",
    val entryCount: Int = 0,
    val status: String = "preparing",
    val message: String = "抽奖活动筹备中，到账成功后才计入资格"
)
