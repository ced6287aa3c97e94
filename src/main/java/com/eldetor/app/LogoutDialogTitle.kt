/*
 * Draws the logout heading as a parameterless singleton composable, using FontWeight.Black, the
 * heaviest standard font weight.
 */
package com.eldetor.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import kotlin.jvm.internal.Lambda

internal object LogoutDialogTitle : Lambda<Unit>(2) {
    @Composable
    operator fun invoke() {
        Text(text = "退出登录", fontWeight = FontWeight.Black)
    }
}
