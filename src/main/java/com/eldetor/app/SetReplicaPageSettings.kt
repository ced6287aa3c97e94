/*
 * A callback writing ReplicaPage.Settings into the held replicaPage state, overwriting any prior
 * page or null.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageSettings(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Settings
    }
}
