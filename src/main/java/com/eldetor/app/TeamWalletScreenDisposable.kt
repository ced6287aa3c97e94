/*
 * As a DisposableEffectResult, dispose runs when the effect leaves composition or restarts,
 * detaching observer from lifecycleOwner's lifecycle so that no further events reach it.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 释放时从生命周期中移除观察者。 */
class TeamWalletScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
