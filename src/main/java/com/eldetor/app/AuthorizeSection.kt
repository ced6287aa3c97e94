/*
 * Renders a withdrawal card that either shows the masked bound account or offers a button to start
 * authorization. Clicking sends the session user id to the server through an asynchronous Retrofit
 * call, then opens the returned URL with a deep-link intent. Two caller-owned MutableState flags
 * are shared: authorizingAccount blocks duplicate requests and drives the button's label and
 * enabled state, while authorizationLaunched is set just before the external activity starts and
 * cleared if the launch throws.
 */
package com.eldetor.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.AlipayAuthStartRequest
import com.eldetor.app.data.AlipayAuthStartResponse
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TeamWithdrawConfigResponse
import com.eldetor.app.data.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own; both flags belong to the caller, which can read them after this
 * section changes them.
 */
internal class AuthorizeSection(
    private val data: TeamWithdrawConfigResponse?,
    private val authorizingAccount: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val context: Context,
    private val authorizationLaunched: MutableState<Boolean>
) {
    /**
     * Declared on LazyItemScope so it can only be called inside a lazy list item; the receiver is
     * not otherwise used in the body.
     */
    @Composable
    fun LazyItemScope.Section() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White)
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("提现到支付宝", color = TeamText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // A null config is treated like an unbound one, so the authorize button shows until
            // the server reports bound as true.
            if (data?.bound == true) {
                Text("${data.realNameMask}  ${data.accountMask}", color = TeamMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
            } else {
                Text("请先完成支付宝官方授权", color = TeamMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
                // The click handler returns early while a request is in flight, and the button is
                // also disabled then; the flag is set before enqueue and cleared in both
                // callbacks.
                OutlinedButton(
                    onClick = {
                        if (authorizingAccount.value) return@OutlinedButton
                        authorizingAccount.value = true
                        ApiClient.service.startAlipayAuthorization(AlipayAuthStartRequest(UserSession.userId)).enqueue(object : Callback<ApiResponse<AlipayAuthStartResponse>> {
                            override fun onResponse(call: Call<ApiResponse<AlipayAuthStartResponse>>, response: Response<ApiResponse<AlipayAuthStartResponse>>) {
                                // Cleared first so every response outcome, including a blank URL
                                // or a failed launch, re-enables the button.
                                authorizingAccount.value = false
                                // A missing body (for example on an HTTP error status), missing
                                // data or a null URL all become an empty string, which the blank
                                // check treats as failure.
                                val authUrl = response.body()?.data?.authUrl.orEmpty()
                                if (authUrl.isBlank()) {
                                    // The server's message is shown when present; the fixed
                                    // fallback is used only when the body or its message is null.
                                    toast(response.body()?.message ?: "支付宝授权地址获取失败")
                                    return
                                }
                                // Open the authorization page inside the Alipay app
                                val opened = runCatching {
                                    // Set before startActivity so the flag is already true when
                                    // the other app takes focus; it is reset below if the launch
                                    // throws.
                                    authorizationLaunched.value = true
                                    // The auth URL is percent-encoded so its own query string
                                    // stays inside the url parameter instead of splitting the
                                    // outer query.
                                    val uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=${Uri.encode(authUrl)}")
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            uri
                                        ).setPackage("com.eg.android.AlipayGphone")
                                    )
                                }
                                // runCatching catches any exception from parse or startActivity,
                                // including ActivityNotFoundException when no activity in that
                                // package handles the intent.
                                if (opened.isFailure) {
                                    authorizationLaunched.value = false
                                    toast("未检测到支付宝客户端，请安装或更新支付宝后重试")
                                }
                            }
                            // Called for network or conversion failures; HTTP error statuses reach
                            // onResponse instead.
                            override fun onFailure(call: Call<ApiResponse<AlipayAuthStartResponse>>, t: Throwable) {
                                authorizingAccount.value = false
                                toast("支付宝授权连接失败")
                            }
                        })
                    },
                    modifier = Modifier.padding(top = 10.dp),
                    enabled = !authorizingAccount.value,
                    border = BorderStroke(1.dp, TeamOrange),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = TeamOrange)
                ) { Text(if (authorizingAccount.value) "正在打开..." else "去授权") }
            }
        }
    }
}
