/*
 * Builds a lazy-list item lambda that shows ActivityCenterShortcutCard, wired to the
 * activity-center callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ActivityCenterShortcutItem(
    state: MoneyRetentionState,
    actions: MoneyRetentionActions,
): @Composable LazyItemScope.() -> Unit = {
    ActivityCenterShortcutCard(state, actions.onActivityCenter)
}
