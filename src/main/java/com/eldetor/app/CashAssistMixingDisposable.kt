package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult

// Turns sound mixing off when the effect leaves the composition.
internal class CashAssistMixingDisposable(
    private val soundController: CashAssistSoundController?
) : DisposableEffectResult {
    override fun dispose() {
        // With no controller, nothing is switched off and dispose returns quietly.
        soundController?.setMixing(false)
    }
}
