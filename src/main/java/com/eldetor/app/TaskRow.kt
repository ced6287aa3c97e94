package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A task line: title, detail and one action button. */
@Composable
fun TaskRow(title: String, subtitle: String, buttonText: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().background(Color.White).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = Color(0xFF222222), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color(0xFF888888), fontSize = 12.sp)
        }
        Text(
            buttonText,
            Modifier.clip(RoundedCornerShape(14.dp)).background(Color(0xFFFF5A36)).clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            color = Color.White, fontSize = 13.sp
        )
    }
}
