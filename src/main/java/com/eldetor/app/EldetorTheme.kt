package com.eldetor.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's light Material theme; the shell draws its own black status bar and white navigation
 * bar.
 */
@Composable
fun EldetorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFFFF5A36), secondary = Color(0xFF333333)),
        content = content
    )
}
