package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * Zero-argument callback that forwards the captured page state to eldetorAppScreenOpenWithdraw.
 */
internal class OpenWithdrawRef28(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        eldetorAppScreenOpenWithdraw(replicaPage)
    }
}
