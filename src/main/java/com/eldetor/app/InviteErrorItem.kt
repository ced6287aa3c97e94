/*
 * Renders the current load error as centered red text on a white rounded card inside a lazy list
 * item, and tapping the card runs refreshInviteSummary again. Every piece of state comes in as a
 * holder owned by the caller and is passed on unchanged to that call, so this item keeps no state
 * of its own.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse

@Composable
internal fun LazyItemScope.InviteErrorItem(
    loadError: MutableState<String>,
    lastRefreshAt: MutableState<Long>,
    requestVersion: MutableIntState,
    loading: MutableState<Boolean>,
    memberLevel: MutableState<MemberLevelResponse?>,
    toast: (String) -> Unit,
    summary: MutableState<InviteSummaryResponse?>,
) {
    // Reading the holder's value during composition makes this item recompose whenever the error
    // text changes.
    val error = loadError.value
    val errorColor = Color(0xFFD64545)
    // Clip comes before background so the white fill gets rounded corners, and clickable comes
    // before padding so the padded area is also tappable.
    Text(
        text = error,
        color = errorColor,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .clickable {
                // Tapping the error retries the load
                refreshInviteSummary(
                    lastRefreshAt = lastRefreshAt,
                    requestVersion = requestVersion,
                    loading = loading,
                    loadError = loadError,
                    memberLevel = memberLevel,
                    toast = toast,
                    summary = summary,
                    forceRefresh = true,
                    showLoading = true,
                )
            }
            .padding(12.dp)
    )
}
