/*
 * Lazy-list item that shows the page header with a fixed title and the given back callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaFeedbackHeaderItem(
    private val onBack: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ReplicaPageHeader(title = "意见反馈", onBack = onBack)
    }
}
