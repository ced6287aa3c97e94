/*
 * Serves as a DisposableEffectResult whose dispose, run when the effect is disposed or restarted,
 * removes observer from lifecycleOwner's lifecycle.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 释放时从生命周期中移除观察者。 */
class TeamWithdrawScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
