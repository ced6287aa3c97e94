/*
 * A callback writing ReplicaPage.WithdrawalRecords into the held replicaPage state, overwriting
 * whatever page or null preceded it.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageWithdrawalRecords(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.WithdrawalRecords
    }
}
