package com.eldetor.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Outlined close icon tinted with MineInk; the content description is what accessibility services
 * announce.
 */
val redpacketMineCloseIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Outlined.Close, contentDescription = "\u5173\u95ED",
                    tint = MineInk,) }
