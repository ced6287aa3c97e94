/*
 * Wraps a lifecycle observer as a DisposableEffect result: dispose removes that observer from the
 * given lifecycle.
 */
package com.eldetor.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class RedpacketMineDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
