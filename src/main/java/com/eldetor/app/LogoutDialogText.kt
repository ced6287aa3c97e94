/*
 * Shows the logout explanation that only local login state is cleared, while account data and
 * earnings stay.
 */
package com.eldetor.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object LogoutDialogText : Lambda<Unit>(2) {
    @Composable
    operator fun invoke() {
        Text(text = "退出后将清除本机登录状态，账号数据和收益不会受到影响。")
    }
}
