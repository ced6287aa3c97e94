/*
 * Draws the bold submit-button label, showing one text while the shared loading flag is true and
 * another otherwise, so recomposition keeps it in step.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

internal class FeedbackSubmitButtonLabel(private val loading: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            if (loading.value) "提交中..." else "提交反馈",
            fontWeight = FontWeight.Bold
        )
    }
}
