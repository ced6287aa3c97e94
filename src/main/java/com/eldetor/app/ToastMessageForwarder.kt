/*
 * Passes each message string unchanged to the toast callback, for example ad errors.
 */
package com.eldetor.app

internal class ToastMessageForwarder(
    private val toast: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(message: String) {
        toast(message)
    }
}
