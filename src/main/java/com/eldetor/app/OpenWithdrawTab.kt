package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * Zero-argument callback that forwards the captured page state to openWithdraw.
 */
internal class OpenWithdrawTab(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        openWithdraw(replicaPage)
    }
}
