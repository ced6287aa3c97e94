/*
 * Callback that sets the shared replica page state to TreasureBox, overwriting any earlier value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenTreasureBoxTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.TreasureBox
    }
}
