/*
 * Builds a white card with two tappable link rows, each passing its own page key to
 * loadAboutPageContent along with the caller's toast, loading flag and two page states. The card
 * keeps no state of its own, so results can reach the screen only through the MutableState objects
 * passed in.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.AppContentPageResponse

@Composable
internal fun LazyItemScope.ReplicaAboutPageLinksItem(
    toast: (String) -> Unit,
    loading: MutableState<Boolean>,
    dialogPage: MutableState<AppContentPageResponse?>,
    page: MutableState<AppContentPageResponse?>
) {
        // Unlike the content card, this card has no inner padding, so the rows and divider run
        // edge to edge inside the rounded clip.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Each row passes its own page key to loadAboutPageContent; the other arguments are
            // the same for both rows.
            AboutLinkRow(title = "用户协议", onClick = { loadAboutPageContent(toast, loading, dialogPage, page, "user_agreement", true) })
            // A full-width, 1 dp tinted box acts as the divider between the two rows.
            androidx.compose.foundation.layout.Box(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(androidx.compose.ui.graphics.Color(0xFFF0ECE9)))
            AboutLinkRow(title = "隐私政策", onClick = { loadAboutPageContent(toast, loading, dialogPage, page, "privacy_policy", true) })
        }
}
