/*
 * Click handler for the about row.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.AppContentPageResponse

internal class OpenAboutUsAction(
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val contentPage: MutableState<AppContentPageResponse?>,
) : () -> Unit {
    override fun invoke() {
        // Passes the content key about_us and the same title the row shows, with the three state
        // holders unchanged.
        openContent(loading, toast, contentPage, "about_us", "关于流光映画")
    }
}
