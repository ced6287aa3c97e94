/*
 * Shows a check-for-updates row whose value reads a checking message while loading is true and the
 * current version label otherwise. Tapping it calls checkVersion with the shared loading, toast
 * and versionInfo state.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.eldetor.app.data.AppVersionCheckResponse

class ReplicaSettingsVersionItem(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val versionInfo: MutableState<AppVersionCheckResponse?>,
) {
    @Composable
    fun LazyItemScope.content() {
        // loading.value is read on each recomposition, so the label switches as soon as
        // checkVersion flips the flag.
        val trailingValue =
            if (loading.value) "检查中..." else "当前版本 1.0.39"
        val onClick = remember(
            toast,
        ) {
            { checkVersion(loading = loading, toast = toast, versionInfo = versionInfo) }
        }
        SettingsPageRow(
            title = "检查更新",
            value = trailingValue,
            onClick = onClick,
        )
    }
}
