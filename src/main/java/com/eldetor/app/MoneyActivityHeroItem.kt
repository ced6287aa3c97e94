/*
 * Builds a lazy-list item lambda that shows MoneyActivityHero from the activity and its chests,
 * sending chest clicks to the matching action.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun MoneyActivityHeroItem(
    state: MoneyRetentionState,
    actions: MoneyRetentionActions,
): @Composable LazyItemScope.() -> Unit = {
    MoneyActivityHero(state.activity, state.activityChests, actions.onActivityChest)
}
