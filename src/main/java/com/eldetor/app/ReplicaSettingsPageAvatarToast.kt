/*
 * Click action that shows one fixed toast message each time it is invoked.
 */
package com.eldetor.app

internal class ReplicaSettingsPageAvatarToast(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("系统头像与昵称用于保障账号展示安全")
    }
}
