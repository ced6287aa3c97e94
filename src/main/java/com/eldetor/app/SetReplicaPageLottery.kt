/*
 * A callback that sets the shared replica page state to `Lottery`.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageLottery(
    private val replicaPage: MutableState<ReplicaPage?>,
) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Lottery
    }
}
