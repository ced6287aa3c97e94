/*
 * Renders the feedback entry of the mine page list as a row that forwards clicks to onFeedback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaMinePageFeedbackItem(
    val onFeedback: () -> Unit
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        ReplicaMineRow(
            title = "意见反馈",
            subtitle = "问题提交与处理进度",
            onClick = onFeedback
        )
    }
}
