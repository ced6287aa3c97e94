package com.eldetor.app

import androidx.compose.runtime.MutableState

private class SetReplicaPageAccountDetail(private val replicaPage: MutableState<ReplicaPage>) :
    () -> Unit {
    override fun invoke() {
        // Assigning the state value recomposes every composable that reads replicaPage.
        replicaPage.value = ReplicaPage.AccountDetail
    }
}
