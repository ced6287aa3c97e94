package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.LotteryStatusResponse

/**
 * List item for the lottery card. Its loading and failure flags come only from lottery.
 */
internal class ActivityCenterLotteryItem(
    private val lottery: LotteryStatusResponse,
    private val lotteryLoading: Boolean,
    private val lotteryFailed: Boolean,
    private val onLottery: () -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Values are fixed at construction; build a new item to reflect updates.
        LotteryActivityCenterCard(
            lotteryStatus = lottery,
            lotteryLoading = lotteryLoading,
            lotteryFailed = lotteryFailed,
            onLottery = onLottery
        )
    }
}
