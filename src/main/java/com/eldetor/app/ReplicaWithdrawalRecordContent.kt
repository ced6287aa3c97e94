/*
 * Composes the withdrawal row for one position, and an index outside items makes the list lookup
 * throw.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.WithdrawalRecordItem

internal class ReplicaWithdrawalRecordContent(
    private val items: List<WithdrawalRecordItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        WithdrawalRecordRow(items[index])
    }
}
