/*
 * Draws the cancel label as plain, default-styled Text inside a RowScope, packaged as a stateless
 * singleton composable.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object LogoutCancelLabel : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(text = "取消")
    }
}
