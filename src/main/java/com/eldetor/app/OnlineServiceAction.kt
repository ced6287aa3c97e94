/*
 * Callback that only shows a toast saying online customer service comes later.
 */
package com.eldetor.app

class OnlineServiceAction(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("在线客服后续接入")
    }
}
