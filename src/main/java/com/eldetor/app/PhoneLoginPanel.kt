/*
 * Builds the login sheet and the network calls behind it, all working on state the caller owns as
 * MutableState values. One-tap login asks the server for a fusion token and hands it to
 * FusionAuthManager with PhoneLoginFusionListener. Any failure before that hand-off sets
 * smsFallback, which swaps the SMS link for phone and code fields. sendSmsCode and loginWithSms
 * check input first, then use smsSending and loginPending as in-flight guards that each callback
 * path resets. A successful SMS login writes UserSession, copies the response into the current*
 * states and closes the panel.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.auth.FusionAuthManager
import com.eldetor.app.auth.WechatAuthManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.FusionTokenResponse
import com.eldetor.app.data.LoginResponse
import com.eldetor.app.data.SendSmsCodeRequest
import com.eldetor.app.data.SendSmsCodeResponse
import com.eldetor.app.data.SmsLoginRequest
import com.eldetor.app.data.UserSession
import com.eldetor.app.data.WechatLoginRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The phone-login panel: one-tap login, the SMS fallback and WeChat login. Every login path
 * writes the session and the current* states; [showPhoneLogin] closes it.
 */
@Composable
fun PhoneLoginPanel(
    activity: Activity,
    toast: (String) -> Unit,
    phoneInput: MutableState<String>,
    smsCodeInput: MutableState<String>,
    smsSending: MutableState<Boolean>,
    loginPending: MutableState<Boolean>,
    smsFallback: MutableState<Boolean>,
    showPhoneLogin: MutableState<Boolean>,
    currentUserId: MutableState<Long>,
    currentDisplayUid: MutableState<String>,
    currentNickname: MutableState<String>,
    currentAvatarId: MutableState<Int>,
    currentLoginType: MutableState<String>,
    currentMaskedPhone: MutableState<String>,
) {
    // The login callbacks receive the application context, not the Activity, for writing the
    // session.
    val context = activity.applicationContext
    // remember keeps one FusionAuthManager across recompositions. Keying DisposableEffect on it
    // runs FusionAuthDisposable when the panel leaves composition.
    val fusionAuthManager = remember { FusionAuthManager() }
    DisposableEffect(fusionAuthManager) { FusionAuthDisposable(fusionAuthManager) }
    Column(
        Modifier.fillMaxWidth().background(Color.White).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("手机号登录", fontSize = 20.sp, color = Color(0xFF333333), modifier = Modifier.weight(1f))
            TextButton(onClick = HidePhoneLoginAction(showPhoneLogin)) { Text("关闭") }
        }
        // The one-tap button has no enabled flag, and its label follows loginPending and
        // smsFallback. loginWithPhone itself returns early while loginPending is true.
        Button(
            onClick = PhoneLoginAction(
                activity, loginPending, toast, fusionAuthManager, smsFallback, context, currentUserId,
                currentDisplayUid, currentNickname, currentAvatarId, currentLoginType,
                currentMaskedPhone, showPhoneLogin
            ),
            modifier = Modifier.fillMaxWidth()
        ) { PhoneLoginButtonLabel(loginPending, smsFallback) }
        // The SMS fields stay hidden until smsFallback becomes true, either from this link or from
        // a failed one-tap attempt. Nothing in this file resets it.
        if (!smsFallback.value) {
            TextButton(onClick = SmsFallbackAction(smsFallback)) { Text("短信登录") }
        } else {
            OutlinedTextField(
                value = phoneInput.value,
                onValueChange = PhoneInputFilter(phoneInput),
                label = { Text("手机号") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = smsCodeInput.value,
                    onValueChange = SmsCodeInputFilter(smsCodeInput),
                    label = { Text("验证码") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.padding(4.dp))
                // Disabled while a code request is in flight, matching the smsSending guard in
                // sendSmsCode.
                Button(
                    onClick = SendSmsCodeAction(toast, phoneInput, smsSending),
                    enabled = !smsSending.value
                ) { SmsCodeButtonLabel(smsSending) }
            }
            // Disabled while any login is pending, because loginPending is shared by one-tap, SMS
            // and WeChat login.
            Button(
                onClick = LoginWithSmsAction(
                    toast, phoneInput, smsCodeInput, loginPending, context, currentUserId,
                    currentDisplayUid, currentNickname, currentAvatarId, currentLoginType,
                    currentMaskedPhone, showPhoneLogin
                ),
                enabled = !loginPending.value,
                modifier = Modifier.fillMaxWidth()
            ) { LoginButtonLabel(loginPending) }
        }
        // WeChat login. A null or blank code ends with the SDK's error text or a default toast.
        // Otherwise loginPending is set and the code is sent together with the current
        // UserSession.userId. WechatLoginCallback is not given showPhoneLogin.
        TextButton(onClick = {
            WechatAuthManager.authorize(activity) { code, error ->
                if (code.isNullOrBlank()) {
                    toast(error ?: "微信登录失败")
                } else {
                    loginPending.value = true
                    ApiClient.service.wechatLogin(WechatLoginRequest(code, UserSession.userId)).enqueue(
                        WechatLoginCallback(
                            context, toast, loginPending, currentUserId, currentDisplayUid,
                            currentNickname, currentAvatarId, currentLoginType, currentMaskedPhone
                        )
                    )
                }
            }
        }) { Text("微信登录") }
        Spacer(Modifier.height(8.dp))
    }
}

/** One-tap login: asks the server for a fusion token, then runs the carrier verification. */
fun loginWithPhone(
    activity: Activity,
    loginPending: MutableState<Boolean>,
    toast: (String) -> Unit,
    fusionAuthManager: FusionAuthManager,
    smsFallback: MutableState<Boolean>,
    context: Context,
    currentUserId: MutableState<Long>,
    currentDisplayUid: MutableState<String>,
    currentNickname: MutableState<String>,
    currentAvatarId: MutableState<Int>,
    currentLoginType: MutableState<String>,
    currentMaskedPhone: MutableState<String>,
    showPhoneLogin: MutableState<Boolean>,
) {
    // Guards against a second token request. loginPending stays true until the listener or one of
    // the failure branches below clears it.
    if (loginPending.value) return
    loginPending.value = true
    ApiClient.service.fusionToken().enqueue(object : Callback<ApiResponse<FusionTokenResponse>> {
        override fun onResponse(
            call: Call<ApiResponse<FusionTokenResponse>>,
            response: Response<ApiResponse<FusionTokenResponse>>
        ) {
            val body = response.body()
            val data = body?.data
            // Continues only when HTTP succeeded, the envelope code is 200, data is present and
            // authToken is not blank. For example, a 200 response with an empty token goes to the
            // else branch.
            if (response.isSuccessful && body?.code == 200 && data != null && data.authToken.isNotBlank()) {
                fusionAuthManager.start(
                    activity, data.schemeCode, data.authToken,
                    PhoneLoginFusionListener(
                        fusionAuthManager, context, toast, loginPending, currentUserId,
                        currentDisplayUid, currentNickname, currentAvatarId, currentLoginType,
                        currentMaskedPhone, showPhoneLogin, smsFallback
                    )
                )
            } else {
                // Each failure here clears pending and switches to the SMS fields, so the user
                // still has a way to log in.
                loginPending.value = false
                smsFallback.value = true
                // ifBlank turns a blank server message into null, so the default text is shown
                // instead of an empty toast.
                toast(body?.message?.ifBlank { null } ?: "一键登录初始化失败")
            }
        }

        // A network failure takes the same fallback, showing the throwable's message or a generic
        // network text.
        override fun onFailure(call: Call<ApiResponse<FusionTokenResponse>>, t: Throwable) {
            loginPending.value = false
            smsFallback.value = true
            toast("登录接口连接失败：${t.message ?: "网络异常"}")
        }
    })
}

/** Sends a login code to an 11-digit phone number. */
fun sendSmsCode(
    toast: (String) -> Unit,
    phoneInput: MutableState<String>,
    smsSending: MutableState<Boolean>,
) {
    // Only the trimmed length is checked, not whether the characters are digits. " 13800000000 "
    // passes, while "138 0000 0000" (13 characters) is rejected.
    val phone = phoneInput.value.trim()
    if (phone.length != 11) {
        toast("请输入正确的11位手机号")
        return
    }
    // The in-flight check comes after validation, so a bad number still gets its toast while a
    // request is pending.
    if (smsSending.value) return
    smsSending.value = true
    ApiClient.service.sendSmsCode(SendSmsCodeRequest(phone)).enqueue(
        object : Callback<ApiResponse<SendSmsCodeResponse>> {
            override fun onResponse(
                call: Call<ApiResponse<SendSmsCodeResponse>>,
                response: Response<ApiResponse<SendSmsCodeResponse>>
            ) {
                // Cleared before the body is inspected, so the send button re-enables after every
                // response, success or not.
                smsSending.value = false
                val body = response.body()
                // A code counts as sent only on HTTP success with envelope code 200.
                if (response.isSuccessful && body?.code == 200) {
                    toast("验证码已发送")
                } else {
                    toast(body?.message?.ifBlank { null } ?: "验证码发送失败")
                }
            }

            override fun onFailure(call: Call<ApiResponse<SendSmsCodeResponse>>, t: Throwable) {
                smsSending.value = false
                toast("验证码发送失败：${t.message ?: "网络异常"}")
            }
        }
    )
}

/** Logs in with phone and SMS code; success closes the panel. */
fun loginWithSms(
    toast: (String) -> Unit,
    phoneInput: MutableState<String>,
    smsCodeInput: MutableState<String>,
    loginPending: MutableState<Boolean>,
    context: Context,
    currentUserId: MutableState<Long>,
    currentDisplayUid: MutableState<String>,
    currentNickname: MutableState<String>,
    currentAvatarId: MutableState<Int>,
    currentLoginType: MutableState<String>,
    currentMaskedPhone: MutableState<String>,
    showPhoneLogin: MutableState<Boolean>,
) {
    // Same 11-character rule as sendSmsCode. An empty code is rejected before any request is made.
    val phone = phoneInput.value.trim()
    val code = smsCodeInput.value.trim()
    if (phone.length != 11) {
        toast("请输入正确的11位手机号")
        return
    }
    if (code.isEmpty()) {
        toast("请输入验证码")
        return
    }
    if (loginPending.value) return
    loginPending.value = true
    // The current UserSession.userId is sent along with the phone and code.
    ApiClient.service.smsLogin(SmsLoginRequest(phone, code, UserSession.userId)).enqueue(
        object : Callback<ApiResponse<LoginResponse>> {
            override fun onResponse(
                call: Call<ApiResponse<LoginResponse>>,
                response: Response<ApiResponse<LoginResponse>>
            ) {
                // Pending is cleared first, so the login button re-enables whatever the outcome.
                loginPending.value = false
                val data = response.body()?.data
                if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                    // The session is completed before visibleUid() is read two lines below.
                    UserSession.completeLogin(context, data)
                    currentUserId.value = data.userId
                    currentDisplayUid.value = UserSession.visibleUid()
                    currentNickname.value = data.nickname
                    currentAvatarId.value = data.avatarId
                    currentLoginType.value = data.loginType
                    currentMaskedPhone.value = data.maskedPhone
                    // The panel closes only on success. On failure, the entered phone and code
                    // stay in place.
                    showPhoneLogin.value = false
                    toast("登录成功")
                } else {
                    // Takes the body again for its message. A blank message falls back to 登录失败.
                    toast(response.body()?.message?.ifBlank { null } ?: "登录失败")
                }
            }

            override fun onFailure(call: Call<ApiResponse<LoginResponse>>, t: Throwable) {
                loginPending.value = false
                toast("登录接口连接失败：${t.message ?: "网络异常"}")
            }
        }
    )
}
