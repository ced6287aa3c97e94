/*
 * Settings row for account security that shows the session's masked phone, or a fixed label when
 * that is blank, and shows a toast when tapped.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.UserSession

internal class ReplicaSettingsPageAccountItem(
    private val toast: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        val phone = UserSession.maskedPhone.ifBlank { "登录与账号保护" }
        SettingsPageRow(
            title = "账号与安全",
            value = phone,
            onClick = ReplicaSettingsPageLoginToast(toast)
        )
    }
}
