/*
 * Handles the Retrofit reply to a one-tap phone-number login. It clears the pending flag and
 * reports the outcome to FusionAuthManager.complete. On success it stores the session through
 * UserSession.completeLogin and copies the returned profile fields into the Compose states the
 * screen reads. On any failure it sets smsFallback so the screen can offer SMS login instead, and
 * it toasts either the server's message or a default text.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.eldetor.app.auth.FusionAuthManager
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.LoginResponse
import com.eldetor.app.data.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginWithPhoneTokenCallback(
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
) : Callback<ApiResponse<LoginResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<LoginResponse>>,
        response: Response<ApiResponse<LoginResponse>>
    ) {
        // Cleared first, before any branch, so the button leaves its pending state whatever the
        // outcome.
        loginPending.value = false
        val data = response.body()?.data
        // Success needs an HTTP 2xx, a body whose code is 200, and non-null data. A null body
        // makes the let chain null, and null == true is false, so ok stays false.
        val ok = response.isSuccessful && response.body()?.let { it.code == 200 && data != null } == true
        fusionAuthManager.complete(ok)
        // data != null is repeated so the compiler can smart-cast data inside the branch; ok alone
        // does not tell it data is non-null.
        if (ok && data != null) {
            UserSession.completeLogin(context, data)
            currentUserId.value = data.userId
            // Read from UserSession only after completeLogin has been given the new data.
            currentDisplayUid.value = UserSession.visibleUid()
            currentNickname.value = data.nickname
            currentAvatarId.value = data.avatarId
            currentLoginType.value = data.loginType
            currentMaskedPhone.value = data.maskedPhone
            showPhoneLogin.value = false
            toast("本机号码登录成功")
        } else {
            // Any rejected or malformed reply also switches the screen to the SMS path.
            smsFallback.value = true
            toast(response.body()?.message ?: "本机号码登录失败")
        }
    }

    /**
     * Transport errors with no HTTP reply take the same route as a rejected token:
     * complete(false), SMS fallback and a toast.
     */
    override fun onFailure(call: Call<ApiResponse<LoginResponse>>, t: Throwable) {
        loginPending.value = false
        fusionAuthManager.complete(false)
        smsFallback.value = true
        toast("登录接口连接失败：${t.message ?: "网络异常"}")
    }
}
