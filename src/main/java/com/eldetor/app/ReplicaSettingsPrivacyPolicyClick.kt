/*
 * A click handler, usable as a plain () -> Unit, that opens the privacy policy by passing its
 * loading, toast and content-page states to openContent with the page code "privacy_policy".
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.AppContentPageResponse

class ReplicaSettingsPrivacyPolicyClick(
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val contentPage: MutableState<AppContentPageResponse?>,
) : () -> Unit {
    override fun invoke() {
        openContent(loading = loading, toast = toast, contentPage = contentPage, pageCode = "privacy_policy", title = "隐私政策")
    }
}
