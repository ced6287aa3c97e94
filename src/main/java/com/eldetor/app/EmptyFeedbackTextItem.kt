package com.eldetor.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Placeholder row shown while feedback records load or when there are none.
internal fun emptyFeedbackTextItem(
    loadingRecords: MutableState<Boolean>
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = if (loadingRecords.value) "正在读取反馈记录..." else "暂无反馈记录",
        modifier = Modifier.fillMaxWidth().padding(28.dp),
        color = Color(0xFF999999),
        fontSize = 13.sp,
        textAlign = TextAlign.Center
    )
}
