/*
 * When the hero is clicked, it parses the summary's invite code. An empty result shows a toast
 * saying the code isn't ready; otherwise it opens the share panel through the caller's flag.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.invite.InviteCodeParser

@Composable
internal fun LazyItemScope.InviteHeroItem(
    data: InviteSummaryResponse,
    toast: (String) -> Unit,
    showSharePanel: MutableState<Boolean>,
) {
    InviteHero {
        val code = InviteCodeParser.parse(data.inviteCode)
        if (code.isEmpty()) {
            toast("邀请码暂未生成，请联网后重试")
        } else {
            showSharePanel.value = true
        }
    }
}
