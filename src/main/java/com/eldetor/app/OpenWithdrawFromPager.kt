package com.eldetor.app

import androidx.compose.runtime.MutableState

/**
 * Same forwarding as OpenWithdrawTab, holding its own captured page state.
 */
internal class OpenWithdrawFromPager(private val replicaPage: MutableState<ReplicaPage?>) :
    () -> Unit {
    override fun invoke() {
        openWithdraw(replicaPage)
    }
}
