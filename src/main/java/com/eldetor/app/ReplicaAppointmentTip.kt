/*
 * Shows a fixed "not open yet" message through the supplied toast function.
 */
package com.eldetor.app

internal class ReplicaAppointmentTip(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("预约活动暂未开放")
    }
}
