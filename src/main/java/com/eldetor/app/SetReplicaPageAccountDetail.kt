/*
 * A click-style callback that switches the shared replica page state to `AccountDetail`.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SetReplicaPageAccountDetail(
    private val replicaPage: MutableState<ReplicaPage?>,
) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.AccountDetail
    }
}
