/*
 * Renders the lazy list entry at index as a WithdrawalRecordRow for items[index]; an index outside
 * items makes the lookup throw.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.WithdrawalRecordItem

internal class WithdrawalRecordItemContent(
    private val items: List<WithdrawalRecordItem>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val record = items[index]
        WithdrawalRecordRow(record = record)
    }
}
