/*
 * Supplies the cleanup for a disposable effect, destroying the FusionAuthManager once the effect
 * leaves composition.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult

import com.eldetor.app.auth.FusionAuthManager

internal fun FusionAuthDisposable(
    fusionAuthManager: FusionAuthManager,
): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() {
            fusionAuthManager.destroy()
        }
    }
