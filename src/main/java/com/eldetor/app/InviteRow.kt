/*
 * Renders the invite-friends task as a list row whose button runs the supplied invite callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class InviteRow(
    private val onGoInvite: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TaskRow("邀请好友", "邀请好友使用，后续可获得邀请奖励", "去邀请", onGoInvite)
    }
}
