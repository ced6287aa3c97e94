/*
 * Handles the Retrofit reply to a WeChat login. It clears the pending flag. On success it stores
 * the session via UserSession.completeLogin and copies the profile fields into the screen's
 * states. Unlike the phone-token callback, it neither reports to FusionAuthManager nor switches to
 * SMS fallback, and failures only produce a toast.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.LoginResponse
import com.eldetor.app.data.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WechatLoginCallback(
    private val context: Context,
    private val toast: (String) -> Unit,
    private val loginPending: MutableState<Boolean>,
    private val currentUserId: MutableState<Long>,
    private val currentDisplayUid: MutableState<String>,
    private val currentNickname: MutableState<String>,
    private val currentAvatarId: MutableState<Int>,
    private val currentLoginType: MutableState<String>,
    private val currentMaskedPhone: MutableState<String>
) : Callback<ApiResponse<LoginResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<LoginResponse>>,
        response: Response<ApiResponse<LoginResponse>>
    ) {
        loginPending.value = false
        val data = response.body()?.data
        // Success requires an HTTP 2xx, a body code of 200 and non-null data. A null body makes
        // body()?.code null, which never equals 200.
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            UserSession.completeLogin(context, data)
            currentUserId.value = data.userId
            // Read from UserSession only after completeLogin has stored the new data.
            currentDisplayUid.value = UserSession.visibleUid()
            currentNickname.value = data.nickname
            currentAvatarId.value = data.avatarId
            currentLoginType.value = data.loginType
            currentMaskedPhone.value = data.maskedPhone
            toast("微信登录成功")
        } else {
            // Prefers the server's message. The fixed text is used when the body or its message is
            // null, as for non-2xx replies, where Retrofit leaves body() null.
            toast(response.body()?.message ?: "微信登录失败")
        }
    }

    override fun onFailure(call: Call<ApiResponse<LoginResponse>>, t: Throwable) {
        // I/O failures with no HTTP reply still clear the pending flag, so the button becomes
        // usable again.
        loginPending.value = false
        toast("登录接口连接失败：${t.message ?: "网络异常"}")
    }
}
