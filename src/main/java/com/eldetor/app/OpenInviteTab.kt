/*
 * Callback that sets the shared replica page state to Invite when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenInviteTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Invite
    }
}
