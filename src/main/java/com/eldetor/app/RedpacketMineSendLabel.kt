/*
 * Row-scoped label that joins a symbol and fixed text, shown at 14sp inside a button row.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val redpacketMineSendLabel: @Composable RowScope.() -> Unit = { Text(text = "\u2709"+" 发红包", fontSize = 14.sp) }
