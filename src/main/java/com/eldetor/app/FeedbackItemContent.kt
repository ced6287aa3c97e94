/*
 * Adapts a feedback list into a lazy-list item lambda that renders the record card at each index.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.FeedbackItem

internal fun feedbackItemContent(
    items: List<FeedbackItem>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    FeedbackRecordCard(items[index])
}
