/*
 * Callback that sets the shared replica page state to Meal when invoked.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenMealTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Meal
    }
}
