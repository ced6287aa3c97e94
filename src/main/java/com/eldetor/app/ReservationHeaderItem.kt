/*
 * Defines a composable item for a lazy list's item scope. It draws a full-width card with rounded
 * corners and a two-color linear gradient behind three stacked texts: a large black-weight title,
 * a smaller subtitle and a time-range label styled as a white pill. It takes no parameters and
 * reads no state, so it always shows the same fixed content.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Modifier order matters here: clip precedes background so the gradient is cut to the 8dp corners,
 * and padding comes last so it insets the texts rather than shrinking the gradient.
 */
internal val reservationHeaderItem: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Brush.linearGradient(listOf(Color(0xFFFFF2CE), Color(0xFFFFD784))))
            .padding(20.dp)
    ) {
        Text(
            text = "\u660e\u65e5\u9884\u7ea6",
            color = Color(0xFFE74625),
            fontSize = 28.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = "\u8bf7\u9009\u62e9\u9884\u7ea6\u65f6\u95f4\u6bb5",
            modifier = Modifier.padding(top = 8.dp),
            color = Color(0xFF6C553B),
            fontSize = 14.sp
        )
        // The label repeats the clip, then background, then padding order, so the 82% opaque white
        // fill keeps rounded corners with 16dp by 13dp of space around the text; the range is a
        // literal, not read from data.
        Text(
            text = "09:00 - 24:00\u2304",
            modifier = Modifier
                .padding(top = 14.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White.copy(alpha = 0.82f))
                .padding(horizontal = 16.dp, vertical = 13.dp),
            color = Color(0xFF2A2A2A),
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
