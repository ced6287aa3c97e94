/*
 * Callback that sets the shared replica page state to Appointment, overwriting any earlier value,
 * including null.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class OpenAppointmentTab(private val replicaPage: MutableState<ReplicaPage?>) : () -> Unit {
    override fun invoke() {
        replicaPage.value = ReplicaPage.Appointment
    }
}
