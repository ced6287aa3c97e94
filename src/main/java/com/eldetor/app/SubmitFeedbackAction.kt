/*
 * Bundles the form's shared states so a button can start a feedback submission through a
 * no-argument callback. Each call forwards the toast callback and the six states unchanged to
 * submitFeedback, so calling it again simply calls submitFeedback again.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.FeedbackItem

internal class SubmitFeedbackAction(
    private val toast: (String) -> Unit,
    private val content: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>,
    private val contact: MutableState<String>,
    private val loadingRecords: MutableState<Boolean>,
    private val records: MutableState<List<FeedbackItem>>
) : () -> Unit {
    override fun invoke() {
        submitFeedback(
            toast,
            content,
            loading,
            selectedCategory,
            contact,
            loadingRecords,
            records
        )
    }
}
