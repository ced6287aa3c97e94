/*
 * Builds a lazy-list item lambda that shows NewUserThreeDayCard from the state's sign-in streak.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun NewUserThreeDayItem(
    state: MoneyRetentionState,
): @Composable LazyItemScope.() -> Unit = {
    NewUserThreeDayCard(state.signStreak)
}
