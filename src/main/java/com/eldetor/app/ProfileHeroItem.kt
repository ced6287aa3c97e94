/*
 * Renders the profile header inside a lazy list item from shared nickname, avatar, display uid and
 * invite summary state. Blank values fall back to defaults. The copy-invite handler prefers the
 * loaded summary and otherwise copies the invite identity built from the session's display uid,
 * then toasts success or failure.
 */
package com.eldetor.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.UserSession
import com.eldetor.app.invite.InviteIdentityPolicy

class ProfileHeroItem(
    private val currentNickname: MutableState<String>,
    private val currentAvatarId: MutableState<Int>,
    private val currentDisplayUid: MutableState<String>,
    private val inviteSummary: MutableState<InviteSummaryResponse?>,
    private val context: Context,
    private val toast: (String) -> Unit,
    private val showSettings: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ProfileHero(
            nickname = currentNickname.value.ifBlank { "流光用户" },
            avatarId = currentAvatarId.value,
            displayUid = currentDisplayUid.value,
            inviteCode = inviteSummary.value?.inviteCode.orEmpty()
                .ifBlank { UserSession.displayUid },
            onCopyInvite = {
                // Without a loaded invite summary, copy the invite identity derived from the user id.
                val copied =
                    inviteSummary.value?.let { copyInvite(context, it) }
                        ?: InviteIdentityPolicy.fromServer(UserSession.displayUid)!!
                            .takeIf { it.isNotEmpty() }
                            ?.let {
                                // This block is reached only for a non-empty identity, and an
                                // empty one skips the clipboard and yields false.
                                val clipboard =
                                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", it))
                                // True selects the copied toast, and false selects the
                                // retry-when-online message.
                                true
                            } ?: false
                toast(if (copied) "邀请码已复制" else "邀请码暂未生成，请联网后重试")
            },
            onSettings = { showSettings.value = true },
        )
    }
}
