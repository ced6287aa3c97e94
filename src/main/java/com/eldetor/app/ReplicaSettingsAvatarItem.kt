/*
 * Shows a settings row for the system avatar and nickname, with a subtitle saying they are
 * generated by the system and cannot be changed; a click runs ReplicaSettingsPageAvatarToast built
 * from toast.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ReplicaSettingsAvatarItem(
    private val toast: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.content() {
        val onClick = remember(
            toast,
        ) { ReplicaSettingsPageAvatarToast(toast) }
        SettingsPageRow(
            title = "系统头像与昵称",
            subtitle = "由系统统一生成，不可修改",
            onClick = onClick,
        )
    }
}
