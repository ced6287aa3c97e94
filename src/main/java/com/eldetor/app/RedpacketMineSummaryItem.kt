/*
 * Shows a RedpacketMineClosure's end summary as two Text lines: claimed against unclaimed gold,
 * then refunded against pending refund gold.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.eldetor.app.data.RedpacketMineClosure

internal class RedpacketMineSummaryItem(private val c: RedpacketMineClosure) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text("结束汇总：已领 ${c.claimedGold} 金币，未领 ${c.unclaimedGold} 金币/${c.unclaimedCount}份")
        // The refund status is shown as text through mineStatusLabel.
        Text(
            "已退 ${c.refundedGold} 金币/${c.refundedCount}份，待退 ${c.remainingGold} 金币 · ${mineStatusLabel(c.refundStatus)}",
        )
    }
}
