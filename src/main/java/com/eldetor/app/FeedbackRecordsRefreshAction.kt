/*
 * Wraps loadFeedbackRecords as a no-argument callback, so one instance can be remembered and
 * passed as a click handler.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.FeedbackItem

internal class FeedbackRecordsRefreshAction(
    private val loadingRecords: MutableState<Boolean>,
    private val records: MutableState<List<FeedbackItem>>
) : () -> Unit {
    override fun invoke() {
        loadFeedbackRecords(loadingRecords = loadingRecords, records = records)
    }
}
