/*
 * Renders the invite statistics card as a lazy list item and wires its refresh action to screen
 * state held by the caller. Withdraw and income clicks pass straight through to the given
 * callbacks. The card's figures come from the constructor's data, while its loaded flag and member
 * level are read from the shared states. Every refresh click hands the same last-refresh,
 * request-version, loading, error, summary and member-level states to refreshInviteSummary.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse

// Invite statistics list item; refreshing either reloads the summary or, once loaded, also opens the invite list.
internal class InviteStatisticItem(
    private val data: InviteSummaryResponse,
    private val onWithdraw: () -> Unit,
    private val onIncome: () -> Unit,
    private val toast: (String) -> Unit,
    private val memberLevelState: MutableState<MemberLevelResponse?>,
    private val summaryState: MutableState<InviteSummaryResponse?>,
    private val lastRefreshAtState: MutableState<Long>,
    private val requestVersionState: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val loadErrorState: MutableState<String>,
    private val showInviteListState: MutableState<Boolean>
) {
    /**
     * Reading memberLevelState.value and summaryState.value during composition makes this item
     * recompose when either one changes.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Both branches force a refresh and differ only in showLoading and in opening the list: a
        // click while summaryState is null passes showLoading true, and a later click passes false
        // and sets showInviteListState.
        InviteStatisticCard(
            data = data,
            memberLevel = memberLevelState.value,
            isDataLoaded = summaryState.value != null,
            onWithdraw = onWithdraw,
            onViewIncome = onIncome,
            onRefresh = {
                val currentSummary = summaryState.value
                if (currentSummary == null) {
                    // Nothing loaded yet, so this click only reloads, showing the loading state and
                    // toasting an error.
                    refreshInviteSummary(
                        lastRefreshAt = lastRefreshAtState,
                        requestVersion = requestVersionState,
                        loading = loadingState,
                        loadError = loadErrorState,
                        memberLevel = memberLevelState,
                        toast = toast,
                        summary = summaryState,
                        forceRefresh = true,
                        showLoading = true
                    )
                } else {
                    // Summary already present, so this reload runs quietly: no loading state and no
                    // error toast.
                    refreshInviteSummary(
                        lastRefreshAt = lastRefreshAtState,
                        requestVersion = requestVersionState,
                        loading = loadingState,
                        loadError = loadErrorState,
                        memberLevel = memberLevelState,
                        toast = toast,
                        summary = summaryState,
                        forceRefresh = true,
                        showLoading = false
                    )
                    // Set as soon as refreshInviteSummary returns, whatever the reload's outcome.
                    showInviteListState.value = true
                }
            }
        )
    }
}
