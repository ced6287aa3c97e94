/*
 * Writes each edited search text into the shared state, so any composable reading it recomposes.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class KeywordChange(
    private val keywordState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        keywordState.value = it
    }
}
