/*
 * Renders a settings row labelled as the user agreement inside a lazy list item. Tapping it hands
 * the shared loading flag, toast callback and content-page state to openContent with the page code
 * "user_agreement".
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.eldetor.app.data.AppContentPageResponse

class ReplicaSettingsAgreementItem(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val contentPage: MutableState<AppContentPageResponse?>,
) {
    @Composable
    fun LazyItemScope.content() {
        // Keyed only on toast, so the lambda is rebuilt only when toast changes; loading and
        // contentPage come from fixed constructor fields.
        val onClick = remember(
            toast,
        ) {
            {
                openContent(
                    loading = loading,
                    toast = toast,
                    contentPage = contentPage,
                    pageCode = "user_agreement",
                    title = "用户协议",
                )
            }
        }
        SettingsPageRow(
            title = "用户协议",
            onClick = onClick,
        )
    }
}
