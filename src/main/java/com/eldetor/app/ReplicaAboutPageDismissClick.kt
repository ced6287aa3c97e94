/*
 * Click handler object that closes the page dialog by setting the shared dialogPage state to null.
 */
package com.eldetor.app

import com.eldetor.app.data.AppContentPageResponse

internal class ReplicaAboutPageDismissClick(
    private val dialogPage: androidx.compose.runtime.MutableState<AppContentPageResponse?>
) : Function0<Unit> {
    override fun invoke() {
        dialogPage.value = null
    }
}
