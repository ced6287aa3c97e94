/*
 * Callback that copies its Boolean argument into the shared money gameplay center visibility
 * state.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

class MoneyGameplayCenterVisibilityHandler(private val moneyGameplayCenterVisible: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        moneyGameplayCenterVisible.value = visible
    }
}
