/*
 * Renders the SMS code button's text, showing the sending label while smsSending holds true.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 获取验证码按钮文字 */
@Composable
fun RowScope.SmsCodeButtonLabel(smsSending: MutableState<Boolean>) {
    Text(if (smsSending.value) "发送中" else "获取验证码")
}
