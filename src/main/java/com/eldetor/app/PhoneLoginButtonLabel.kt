/*
 * Renders the phone-login button label, which shows the pending text only while login is pending
 * and SMS fallback is off.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable internal fun RowScope.PhoneLoginButtonLabel(loginPending: MutableState<Boolean>, smsFallback: MutableState<Boolean>) {
    Text(if (loginPending.value && !smsFallback.value) "正在认证..." else "本机号码一键登录")
}
