/*
 * Click handler that writes its fixed category into the shared selected-category state.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class ReplicaFeedbackCategoryClick(
    private val category: String,
    private val selectedCategory: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = category
    }
}
