/*
 * Renders the meal-subsidy claim rules as one full-width lazy-list item: a bold 16sp heading above
 * smaller numbered rule text.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda

internal object MealSubsidyRulesItem : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // The 20dp bottom padding is larger than the 8dp top padding, which leaves more space
        // below the block than above it.
        Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 20.dp)) {
            Text(text = "领取规则", color = Color(color = 4281545523), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The three rules are one newline-separated string: a slot opens only in its time
            // window, expires with no late claims, and pays once daily after a confirmed rewarded
            // video.
            Text(
                text = "1. 每个饭补仅在对应时间段内开放。\n2. 未到时间不能领取，时间结束后自动失效，不能补领。\n3. 每个时间段每天限领一次，完整观看激励视频并经平台回调确认后到账。",
                modifier = Modifier.padding(top = 8.dp),
                color = Color(color = 4284900966),
                fontSize = 13.sp,
                lineHeight = 22.sp
            )
        }
    }
}
