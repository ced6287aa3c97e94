/*
 * Shows the given subtitle as a centred grey text item in a lazy list. The text fills the row
 * width, so TextAlign.Center centres it across the whole row rather than within its own width.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

internal class ReplicaRewardTaskPageSubtitle(
    private val subtitle: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = subtitle,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            color = Color(0xFF777777),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
