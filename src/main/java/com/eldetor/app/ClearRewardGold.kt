/*
 * Clears the stored reward gold amount by setting its state to null.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class ClearRewardGold(private val receivedRewardGold: MutableState<Long?>) : () -> Unit {
    override fun invoke() {
        receivedRewardGold.value = null
    }
}
