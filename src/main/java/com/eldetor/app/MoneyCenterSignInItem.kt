/*
 * Shows the sign-in task card, with a button label taken from the shared signing state. Its click
 * calls signToday with that same state, the gold-change callback and toast.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class MoneyCenterSignInItem(
    private val onGoldChanged: (Long) -> Unit,
    private val toast: (String) -> Unit,
    private val signing: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        MoneyTaskCard(
            "签到领金币",
            "+1000",
            "完成今日签到奖励金币",
            if (signing.value) "签到中" else "去签到",
        ) { signToday(signing, onGoldChanged, toast) }
    }
}
