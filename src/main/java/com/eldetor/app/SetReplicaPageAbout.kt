/*
 * A callback writing ReplicaPage.About into the held replicaPage state, replacing any previous
 * value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageAbout(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.About
    }
}
