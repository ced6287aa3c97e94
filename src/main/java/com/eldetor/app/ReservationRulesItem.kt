/*
 * Renders a fixed full-width rules card for a lazy list item, with a bold heading above a smaller
 * multi-line body on a light, rounded, flat background. Nothing is passed in, so changing the
 * content means editing the string literals here.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As in the header card, clip comes before background so the flat fill follows the 8dp corners,
 * and the 18dp padding insets both texts.
 */
internal val reservationRulesItem: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF8F5F1))
            .padding(18.dp)
    ) {
        Text(
            text = "\u6d3b\u52a8\u89c4\u5219",
            color = Color(0xFF333333),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        // The body is one string whose three numbered lines are split by newline characters; a
        // 24sp line height over a 14sp font leaves about 10sp of extra spacing per line, including
        // wrapped ones.
        Text(
            text = "1. \u6bcf\u65e5\u53ef\u9884\u7ea6\u4e00\u6b21\uff0c\u5f00\u653e\u65f6\u95f4\u4e3a09:00-24:00\u3002\n2. \u6210\u529f\u9884\u7ea6\u540e\uff0c\u6b21\u65e5\u8fbe\u5230\u6761\u4ef6\u5373\u53ef\u9886\u53d6\u3002\n3. \u672a\u5728\u6709\u6548\u671f\u5185\u9886\u53d6\uff0c\u5956\u52b1\u5c06\u81ea\u52a8\u5931\u6548\u3002",
            modifier = Modifier.padding(top = 12.dp),
            color = Color(0xFF666666),
            fontSize = 14.sp,
            lineHeight = 24.sp
        )
    }
}
