/*
 * Builds a lazy-list item lambda that renders the record at the requested index as a row.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.IncomeRecordItem

fun incomeRecordItemContent(items: List<IncomeRecordItem>): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val item = items[index]
        IncomeRecordRow(item = item)
    }
}
