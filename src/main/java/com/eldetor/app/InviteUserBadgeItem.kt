/*
 * Exposes InviteUserBadge as a lazy list item, passing the summary straight through.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.eldetor.app.data.InviteSummaryResponse

@Composable
internal fun LazyItemScope.InviteUserBadgeItem(data: InviteSummaryResponse) {
    InviteUserBadge(data)
}
