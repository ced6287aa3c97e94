/*
 * Adapts the gameplay center header into a lazy-list item, passing the gold amount and back
 * callback straight through.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MoneyGameplayCenterHeaderItem(
    private val state: MoneyRetentionState,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GameplayCenterHeader(state.gold, onBack)
    }
}
