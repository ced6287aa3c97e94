/*
 * Click action that shows the same fixed toast each time it is invoked.
 */
package com.eldetor.app

internal class ReplicaSettingsPageLoginToast(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("当前账号已启用登录保护")
    }
}
