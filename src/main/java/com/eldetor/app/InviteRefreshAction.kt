/*
 * A zero-argument action that reruns refreshInviteSummary with the held states and toast, so it
 * can be passed wherever a plain callback is expected.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse

class InviteRefreshAction(private val lastRefreshAt: MutableState<Long>, private val requestVersion: MutableIntState, private val loading: MutableState<Boolean>, private val loadError: MutableState<String>, private val memberLevel: MutableState<MemberLevelResponse?>, private val toast: (String) -> Unit, private val summary: MutableState<InviteSummaryResponse?>) : () -> Unit {
    fun refresh() {
        // Passes true for both trailing flags on every call.
        refreshInviteSummary(lastRefreshAt, requestVersion, loading, loadError, memberLevel, toast, summary, true, true)
    }

    override fun invoke() {
        refresh()
    }
}
