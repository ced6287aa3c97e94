/*
 * Creates one sound controller for each context and inspection-mode pair in a composition. It
 * releases that controller when the composition leaves or either key changes.
 */
@file:JvmName("CashAssistSoundControllerKt")

package com.eldetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode

@Composable
internal fun rememberCashAssistSoundController(): CashAssistSoundController {
    val context = LocalContext.current
    val inspectionMode = LocalInspectionMode.current
    val controller = remember(context, inspectionMode) {
        // Preview inspection gets a null context, so its controller stays silent.
        CashAssistSoundController(if (inspectionMode) null else context.applicationContext)
    }
    DisposableEffect(controller) {
        onDispose { controller.release() }
    }
    return controller
}
