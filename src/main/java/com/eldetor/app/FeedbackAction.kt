/*
 * Wraps the feedback content page as a no-argument callback that hands the shared loading, page
 * and settings states to profileScreenOpenContentPage.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.AppContentPageResponse

class FeedbackAction(
    private val contentLoading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val contentPage: MutableState<AppContentPageResponse?>,
    private val showSettings: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The page code selects which content to load, and the title labels it.
        profileScreenOpenContentPage(
            loading = contentLoading,
            toast = toast,
            contentPage = contentPage,
            showSettings = showSettings,
            pageCode = "help_feedback",
            title = "意见反馈",
        )
    }
}
