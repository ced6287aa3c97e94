/*
 * Invoking the action writes its drama into the shared selected-drama state, replacing any earlier
 * choice.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.DramaSummaryItem

internal class SelectDramaAction(
  private val drama: DramaSummaryItem,
  private val selectedDrama: MutableState<DramaSummaryItem?>
) : () -> Unit {

    override fun invoke() {
        selectedDrama.value = drama
    }

}
