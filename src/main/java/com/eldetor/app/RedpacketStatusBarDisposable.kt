package com.eldetor.app

import android.graphics.Color as AndroidColor
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat

// Restores a black status bar with light icons when the screen leaves composition.
internal class RedpacketStatusBarDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.statusBarColor = AndroidColor.BLACK
        // A null window leaves everything untouched. false gives light icons, which suit the black
        // bar.
        if (window != null) {
            WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightStatusBars = false
        }
    }
}
