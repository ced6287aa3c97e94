/*
 * Row-scoped composable label that shows fixed text at 17sp, for use in a button's content slot.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val redpacketMineBackToChatLabel: @Composable RowScope.() -> Unit = { Text(text = "\u8FD4\u56DE\u7FA4\u804A", fontSize = 17.sp) }
