/*
 * Renders the about-page text card inside a lazy list item, reading the title, body and update
 * time from a page state and a loading flag that the caller owns. Both arguments are MutableState,
 * so any write to them elsewhere recomposes this card.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.AppContentPageResponse

@Composable
internal fun LazyItemScope.ReplicaAboutPageContentItem(
    page: MutableState<AppContentPageResponse?>,
    loading: MutableState<Boolean>
) {
        // Padding before clip gives the outer margin, and padding after background keeps the text
        // off the edge of the white card.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(text = (page.value?.title ?: "关于流光映画"),
                color = androidx.compose.ui.graphics.Color(0xFF222222),
                fontWeight = FontWeight.Black,
                fontSize = 18.sp)
            // While loading is true, the placeholder is shown even if an earlier page is still
            // held in page.
            Text(text = if (loading.value) "正在读取后台内容..." else {
    // Null or blank content falls back to the built-in description; the trailing ?: "" only
    // satisfies the nullable type.
    if (!(page.value?.content.isNullOrBlank())) page.value?.content ?: ""
    else "流光映画为用户提供短剧内容、互动任务、奖励与提现服务。"
},
                color = androidx.compose.ui.graphics.Color(0xFF555555),
                fontSize = 14.sp,
                lineHeight = 23.sp,
                modifier = Modifier.padding(top = 12.dp))
            // The update line is left out entirely when updatedAt is null or blank.
            if (!page.value?.updatedAt.isNullOrBlank()) {
                Text(text = "内容更新：${page.value?.updatedAt}",
                    color = androidx.compose.ui.graphics.Color(0xFFAAAAAA),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 14.dp))
            }
        }
}
