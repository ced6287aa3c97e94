/*
 * Composes the income row for one position, and an index outside items makes the list lookup
 * throw.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.IncomeRecordItem

internal class ReplicaIncomeRecordContent(
    private val items: List<IncomeRecordItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        IncomeRecordRow(items[index])
    }
}
