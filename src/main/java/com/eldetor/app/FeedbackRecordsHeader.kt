/*
 * Draws the header row above the feedback history: a title that fills the spare width and a
 * tappable refresh label at the end. Tapping the label runs FeedbackRecordsRefreshAction with the
 * shared loadingRecords and records states, so the reload writes into the same holders the list
 * reads.
 */
package com.eldetor.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.FeedbackItem

internal class FeedbackRecordsHeader(
    private val loadingRecords: MutableState<Boolean>,
    private val records: MutableState<List<FeedbackItem>>
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Because of weight(1f), the title takes all leftover width and pushes the refresh
            // label to the row's right edge.
            Text("我的反馈", modifier = Modifier.weight(1f), color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Black)
            Text("刷新", modifier = Modifier.clickable(onClick = remember { FeedbackRecordsRefreshAction(loadingRecords, records) }).padding(8.dp), color = Color(0xFFFF5A36), fontSize = 13.sp)
        }
    }
}
