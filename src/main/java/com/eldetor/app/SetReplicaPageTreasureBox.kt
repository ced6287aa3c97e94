/*
 * A callback writing ReplicaPage.TreasureBox into the held replicaPage state, overwriting any
 * prior page or null.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageTreasureBox(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.TreasureBox
    }
}
