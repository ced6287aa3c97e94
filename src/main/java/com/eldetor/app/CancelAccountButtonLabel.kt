/*
 * Shows the red text for the cancel-account button, chosen from two states that
 * CancelAccountAction and the cancel flow also change.
 */
package com.eldetor.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

internal class CancelAccountButtonLabel(
    private val cancelConfirmStage: MutableIntState,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Stage 1 outranks loading: with stage 1 and loading true the text is still Continue, and
        // only otherwise does loading show the processing text.
        Text(
            if (cancelConfirmStage.intValue == 1) "继续" else if (loading.value) "处理中..." else "永久注销",
            color = Color(0xFFE53935),
        )
    }
}
