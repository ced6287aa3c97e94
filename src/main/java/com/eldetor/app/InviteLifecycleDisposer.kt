/*
 * Serves as an effect's dispose result that removes the observer from the activity's lifecycle.
 * When the activity is null, nothing is removed.
 */
package com.eldetor.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class InviteLifecycleDisposer(private val activity: ComponentActivity?, private val observer: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        val lifecycle: Lifecycle? = activity?.lifecycle
        if (lifecycle != null) {
            lifecycle.removeObserver(observer)
        }
    }
}
