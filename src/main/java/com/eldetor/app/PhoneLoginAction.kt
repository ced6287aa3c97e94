/*
 * Adapts loginWithPhone into a no-argument callback for use as a plain click handler, holding
 * login progress, the SMS fallback flag and user profile fields as shared MutableState that the
 * login routine writes into.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.eldetor.app.auth.FusionAuthManager

class PhoneLoginAction(private val activity: Activity, private val loginPending: MutableState<Boolean>, private val toast: (String) -> Unit, private val fusionAuthManager: FusionAuthManager, private val smsFallback: MutableState<Boolean>, private val context: Context, private val currentUserId: MutableState<Long>, private val currentDisplayUid: MutableState<String>, private val currentNickname: MutableState<String>, private val currentAvatarId: MutableState<Int>, private val currentLoginType: MutableState<String>, private val currentMaskedPhone: MutableState<String>, private val showPhoneLogin: MutableState<Boolean>) : () -> Unit { override fun invoke() {
        // Arguments are positional and several share the type MutableState<String>, so their order
        // must match loginWithPhone's parameters, since a swap would still compile.
        loginWithPhone(activity, loginPending, toast, fusionAuthManager, smsFallback, context, currentUserId, currentDisplayUid, currentNickname, currentAvatarId, currentLoginType, currentMaskedPhone, showPhoneLogin)
    } }
