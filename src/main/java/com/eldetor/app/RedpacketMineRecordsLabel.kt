/*
 * Row-scoped label that joins a symbol and fixed text at 13sp, for a button's content slot.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val redpacketMineRecordsLabel: @Composable RowScope.() -> Unit = { Text(text = "\u25A4"+" 我的记录", fontSize = 13.sp) }
