/*
 * Renders the login button's text, showing the in-progress label while loginPending holds true.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 登录按钮文字 */
@Composable
fun RowScope.LoginButtonLabel(loginPending: MutableState<Boolean>) {
    Text(if (loginPending.value) "登录中..." else "登录")
}
