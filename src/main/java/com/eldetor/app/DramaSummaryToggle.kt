/*
 * Flips the summaryExpanded flag each time it is called as a plain callback.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class DramaSummaryToggle(
    private val summaryExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        summaryExpanded.value = !summaryExpanded.value
    }
}
