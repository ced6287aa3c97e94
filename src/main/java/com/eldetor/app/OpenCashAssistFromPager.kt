/*
 * Callback that resets the shared cash assist code to null and switches the replica page state to
 * CashAssist.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenCashAssistFromPager(private val sharedCashAssistCode: MutableState<String?>, private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        sharedCashAssistCode.value = null
        replicaPage.value = ReplicaPage.CashAssist
    }
}
