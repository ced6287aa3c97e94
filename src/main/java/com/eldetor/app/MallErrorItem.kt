/*
 * Renders the list's error card inside MallStateCard: the error text in bold, then a reload button
 * that calls onRefresh.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.MallErrorItem(
    error: String,
    onRefresh: () -> Unit
) {
    MallStateCard {
        Text(text = error, color = MallText, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        // onClick is onRefresh itself, so each tap asks the caller for one reload; this item keeps
        // no loading state of its own.
        Button(
            onClick = onRefresh,
            colors = ButtonDefaults.buttonColors(containerColor = MallOrange)
        ) {
            Text("重新加载")
        }
    }
}
