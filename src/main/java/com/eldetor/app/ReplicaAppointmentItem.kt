/*
 * Draws an appointment card as a lazy-list item: a bold heading, a large red amount line, a grey
 * pill-shaped status label and a full-width red button. All labels, sizes and colours are fixed.
 * The only input is the toast callback, which is passed to the button's click handler.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReplicaAppointmentItem(
    private val toast: (String) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Clip comes before background, so the white fill keeps the 8dp rounded corners. Padding
        // comes last, so the 20dp inset applies to the children inside the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .border(1.dp, Color(0xFFF0D7B0), RoundedCornerShape(8.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "次日可领取", color = Color(0xFF333333), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(
                text = "50,000 金币",
                modifier = Modifier.padding(top = 8.dp),
                color = Color(0xFFE84624),
                fontSize = 34.sp,
                fontWeight = FontWeight.Black
            )
            // Inside the Column, this label can centre itself while the heading and amount stay at
            // the start. The second padding follows the background, so the grey pill extends 24dp
            // beyond the text on each side and 8dp above and below.
            Text(
                text = "今日未预约",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 12.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF2F2F2))
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                color = Color(0xFF666666)
            )
            // remember keyed on toast reuses one ReplicaAppointmentClick across recompositions. A
            // new one is built only when a different toast callback is passed in, so the clickable
            // modifier is not rebuilt with a fresh handler on every recomposition.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFE9412C))
                    .clickable(onClick = remember(toast) { ReplicaAppointmentClick(toast = toast) }),
                contentAlignment = Alignment.Center
            ) { Text("立即预约", color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold) }
        }
    }
}
