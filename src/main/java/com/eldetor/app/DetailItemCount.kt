/*
 * Reports the list's total item count from its latest layout, exposed as a no-argument function.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.functions.Function0

internal class DetailItemCount(private val detailListState: LazyListState) : Function0<Int> {
    override fun invoke(): Int = detailListState.layoutInfo.totalItemsCount
}
