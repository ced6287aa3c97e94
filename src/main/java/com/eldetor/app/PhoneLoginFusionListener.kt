/*
 * Connects FusionAuthManager's phone verification to the backend. When the manager delivers a
 * verify token, it posts that token together with UserSession.userId to fusionLogin. The reply is
 * handed to LoginWithPhoneTokenCallback, which receives every screen state passed in here. If
 * verification fails before any token exists, it clears the pending flag, switches to SMS fallback
 * and shows the error.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.eldetor.app.auth.FusionAuthManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.FusionLoginRequest
import com.eldetor.app.data.UserSession

class PhoneLoginFusionListener(
    private val fusionAuthManager: FusionAuthManager,
    private val context: Context,
    private val toast: (String) -> Unit,
    private val loginPending: MutableState<Boolean>,
    private val currentUserId: MutableState<Long>,
    private val currentDisplayUid: MutableState<String>,
    private val currentNickname: MutableState<String>,
    private val currentAvatarId: MutableState<Int>,
    private val currentLoginType: MutableState<String>,
    private val currentMaskedPhone: MutableState<String>,
    private val showPhoneLogin: MutableState<Boolean>,
    private val smsFallback: MutableState<Boolean>
) : FusionAuthManager.Listener {
    override fun onVerifyToken(verifyToken: String) {
        // enqueue runs the request asynchronously. UserSession.userId is read when the token
        // arrives, so the request carries whatever id the session holds at that moment.
        ApiClient.service
            .fusionLogin(FusionLoginRequest(verifyToken, UserSession.userId))
            .enqueue(
                LoginWithPhoneTokenCallback(
                    fusionAuthManager,
                    context,
                    toast,
                    loginPending,
                    currentUserId,
                    currentDisplayUid,
                    currentNickname,
                    currentAvatarId,
                    currentLoginType,
                    currentMaskedPhone,
                    showPhoneLogin,
                    smsFallback
                )
            )
    }

    /**
     * Failure before any network call; the message from FusionAuthManager is shown unchanged.
     */
    override fun onError(message: String) {
        loginPending.value = false
        smsFallback.value = true
        toast(message)
    }
}
