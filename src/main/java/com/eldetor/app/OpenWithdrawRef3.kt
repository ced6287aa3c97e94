package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * Same forwarding as OpenWithdrawRef28, holding its own captured page state.
 */
internal class OpenWithdrawRef3(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        eldetorAppScreenOpenWithdraw(replicaPage)
    }
}
