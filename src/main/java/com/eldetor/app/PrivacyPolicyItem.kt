package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.AppContentPageResponse

@Suppress("FunctionName")
internal class PrivacyPolicyItem(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val contentPage: MutableState<AppContentPageResponse?>,
) {
    @Suppress("FunctionName")
    @Composable
    operator fun LazyItemScope.invoke() {
        // Shares the loading, toast and contentPage holders with ReplicaSettingsPrivacyPolicyClick, so the
        // row reports through the caller's state.
        SettingsPageRow(
            title = "隐私政策",
            onClick = ReplicaSettingsPrivacyPolicyClick(loading, toast, contentPage),
        )
    }
}
