/*
 * Stores lottery status data, its loading and failure flags and a click callback, and when invoked
 * inside a lazy list item passes them unchanged to LotteryActivityCenterCard; the scope argument
 * is not used.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.LotteryStatusResponse

internal class ActivityCenterLotteryItem(
    private val lottery: LotteryStatusResponse,
    private val lotteryLoading: Boolean,
    private val lotteryFailed: Boolean,
    private val onLottery: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LotteryActivityCenterCard(
            data = lottery,
            loading = lotteryLoading,
            failed = lotteryFailed,
            onClick = onLottery
        )
    }
}
