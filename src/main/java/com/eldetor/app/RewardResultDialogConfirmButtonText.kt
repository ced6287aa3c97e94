/*
 * Renders the given confirm text in black font weight as content for a RowScope slot, such as a
 * button label.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class RewardResultDialogConfirmButtonText(
    private val confirmText: String,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = confirmText,
            fontWeight = FontWeight.Black,
        )
    }
}
