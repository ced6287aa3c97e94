/*
 * Callback that sets the shared replica page state to Lottery when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenLotteryTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Lottery
    }
}
