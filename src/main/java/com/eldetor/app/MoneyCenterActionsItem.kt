/*
 * Renders one lazy-list row of two white buttons with black text, each passing its click straight
 * to a callback given at construction. The class holds no state, so the host list only needs to
 * create it with both callbacks and call Content inside an item scope.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class MoneyCenterActionsItem(
    private val onIncome: () -> Unit,
    private val onWithdrawRecords: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Both buttons take weight 1f, so after the 10 dp gap they split the remaining width
        // evenly.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            Button(
                onIncome,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black),
            ) { Text("金币收益") }
            Button(
                onWithdrawRecords,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black),
            ) { Text("提现记录") }
        }
    }
}
