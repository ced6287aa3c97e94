/*
 * Centred red text row that starts account cancellation. A tap sets the shared confirmation stage
 * to 1 through ReplicaSettingsPageCancelStageClick. The row ignores taps while the shared loading
 * flag is true, so no new stage can start while a request is running.
 */
package com.eldetor.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReplicaSettingsPageCancelItem(
    private val loading: MutableState<Boolean>,
    private val cancelConfirmStage: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        // clickable is applied before padding, so the 12 dp padding lies inside the tap area and
        // the whole padded row responds.
        Text(
            text = "注销账号",
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .clickable(enabled = !loading.value, onClick = ReplicaSettingsPageCancelStageClick(cancelConfirmStage))
                .padding(12.dp),
            color = Color(0xFFFF5A36),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
