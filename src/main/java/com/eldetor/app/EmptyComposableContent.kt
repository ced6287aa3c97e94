/*
 * Provides one shared, parameterless composable object whose invoke body is empty, so it emits
 * nothing.
 */
package com.eldetor.app

import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object EmptyComposableContent : Lambda<Unit>(2) {
    // Intentionally renders nothing
    @Composable
    operator fun invoke() {
    }
}
