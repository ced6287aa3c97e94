/*
 * Picks the revive button label from two states. Loading is checked first, so while a request runs
 * the label reads processing even if revive is not ready.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.MineIslandReviveButtonText(
    loading: MutableState<Boolean>,
    reviveReady: MutableState<Boolean>,
) {
    Text(
        text = when {
            loading.value -> "处理中…"
            !reviveReady.value -> "请稍候…"
            else -> "看广告复活"
        },
    )
}
