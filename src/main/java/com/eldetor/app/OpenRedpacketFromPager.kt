/*
 * Callback that sets the shared replica page state to Redpacket, overwriting any earlier value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenRedpacketFromPager(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Redpacket
    }
}
