/*
 * Draws the top bar of a lazy list item, with a back arrow on the left and a refresh label on the
 * right. The label reads the shared loading flag, shows a refreshing text while a load is running,
 * and ignores taps until the load ends. Otherwise a tap calls refreshInviteSummary with the
 * caller's state holders and a forced refresh.
 */
package com.eldetor.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse

@Composable
internal fun LazyItemScope.InviteHeaderRow(
    onBack: () -> Unit,
    toast: (String) -> Unit,
    loading: MutableState<Boolean>,
    lastRefreshAt: MutableState<Long>,
    requestVersion: MutableIntState,
    loadError: MutableState<String>,
    memberLevel: MutableState<MemberLevelResponse?>,
    summary: MutableState<InviteSummaryResponse?>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip comes before clickable so the ripple stays circular, and the padding comes
        // after it, so the touch target is the full 30dp while the icon is drawn 3dp inset.
        Icon(
            imageVector = Icons.Outlined.ArrowBack,
            contentDescription = "返回",
            tint = Color.White,
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .clickable(onClick = onBack)
                .padding(3.dp)
        )
        // The weighted spacer takes the leftover width, which pins the refresh label to the right
        // edge.
        Spacer(Modifier.weight(1f))
        // Reading the flag once keeps the label and the enabled state in agreement within a single
        // composition.
        val refreshing = loading.value

        // While a load is running, the clickable is disabled, so repeated taps cannot start
        // overlapping refreshes.
        Text(
            text = if (refreshing) "刷新中..." else "刷新",
            color = Color.White,
            fontSize = 14.sp,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .clickable(enabled = !refreshing) {
                    // These arguments are positional, so they rely on refreshInviteSummary
                    // declaring its parameters in this order, which is the same order the error
                    // item uses by name. showLoading is left out here, so its default applies.
                    refreshInviteSummary(
                        lastRefreshAt,
                        requestVersion,
                        loading,
                        loadError,
                        memberLevel,
                        toast,
                        summary,
                        forceRefresh = true,
                    )
                }
                .padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
