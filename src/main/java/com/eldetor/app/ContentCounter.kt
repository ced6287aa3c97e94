/*
 * Shows the content length against a 1000-character cap, redrawn whenever the shared content state
 * changes.
 */
package com.eldetor.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ContentCounter(private val content: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text("${content.value.length}/1000")
    }
}
