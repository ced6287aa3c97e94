/*
 * Shows the current error in a retry box whose action calls loadHome with the same shared states
 * the screen uses.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.DramaHomeResponse

internal class TheaterErrorRetry(
  private val error: MutableState<String?>,
  private val loading: MutableState<Boolean>,
  private val activeCategoryId: MutableState<Long?>,
  private val keyword: MutableState<String>,
  private val home: MutableState<DramaHomeResponse?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null error shows as empty text instead of hiding the box.
        RetryBox(error.value.orEmpty()) { loadHome(loading, error, activeCategoryId, keyword, home) }
    }

}
