/*
 * Callback that sets the shared replica page state to Quiz when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenQuizTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Quiz
    }
}
