/*
 * Callback that sets the shared replica page state to WatchVideo, overwriting any earlier value.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenWatchVideoTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.WatchVideo
    }
}
