/*
 * Draws the confirm-logout label inside a RowScope and replaces the theme's text color with a
 * fixed packed ARGB Color value.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

internal object LogoutConfirmLabel : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(text = "确认退出", color = Color(color = 4294924854))
    }
}
