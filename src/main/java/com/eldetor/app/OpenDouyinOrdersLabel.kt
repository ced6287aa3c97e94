/*
 * Draws a bold button label, inside a RowScope, that asks the user to open an external app to
 * check orders.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import kotlin.jvm.internal.Lambda

internal object OpenDouyinOrdersLabel : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(text = "打开抖音查看订单", fontWeight = FontWeight.Bold)
    }
}
