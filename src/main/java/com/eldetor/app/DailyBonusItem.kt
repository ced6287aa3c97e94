/*
 * Builds a lazy-list item lambda that shows the state's daily bonus, sending invite and social
 * red-packet clicks to their actions.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun DailyBonusItem(
    state: MoneyRetentionState,
    actions: MoneyRetentionActions,
): @Composable LazyItemScope.() -> Unit = {
    DailyBonusSection(
        bonus = state.dailyBonus,
        onInviteClick = actions.onInvite,
        onSocialRedpacketClick = actions.onSocialRedpacket,
    )
}
