/*
 * Draws the full-width log-out button as a list item. A click only sets showLogoutConfirm through
 * ShowLogoutConfirmAction, so leaving happens in whatever reacts to that flag, and the button
 * ignores clicks while the shared loading flag is true.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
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

@Suppress("FunctionName")
internal class LogoutItem(
    private val loading: MutableState<Boolean>,
    private val showLogoutConfirm: MutableState<Boolean>,
) {
    @Suppress("FunctionName")
    @Composable
    operator fun LazyItemScope.invoke() {
        // Modifier order matters: padding comes before height, so the white box is 52dp tall with
        // 22dp above and below (96dp overall), and clip precedes background so the fill follows
        // the 8dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 22.dp)
                .height(52.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .border(1.dp, Color(0xFFB7B2AF), RoundedCornerShape(8.dp))
                .clickable(enabled = !loading.value, onClick = ShowLogoutConfirmAction(showLogoutConfirm)),
            contentAlignment = Alignment.Center,
        ) {
            // The text stays visible while loading; only the click is switched off.
            Text("退出登录", color = Color(0xFF262626), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
