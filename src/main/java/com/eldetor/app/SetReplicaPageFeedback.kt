/*
 * A callback writing ReplicaPage.Feedback into the held replicaPage state, replacing any previous
 * value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageFeedback(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Feedback
    }
}
