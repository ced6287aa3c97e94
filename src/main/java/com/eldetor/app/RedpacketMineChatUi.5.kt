package com.eldetor.app

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Draws one label and value row for the mine screen, stacking label and value in a column
// when the width is narrow, the font scale is large or the value is long.
@Composable
private fun MineResultRow(label: String, value: String, negative: Boolean) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(vertical = 7.dp, horizontal = 0.dp)) {
        val compact = maxWidth < 280.dp
        // The font scale is only read when the width alone does not force the column layout
        val largeFont = !compact && LocalDensity.current.fontScale > 1.15f
        // A value of 15 or more characters stacks even at full width and default font scale.
        val long = value.length > 14
        // Any one condition alone forces the column; the row is used only when all three are
        // false.
        val stack = compact || largeFont || long
        
        if (!stack) {
            Row(verticalAlignment = Alignment.Top) {
                // The label takes all width left after the value, so the value keeps its natural
                // width at the right edge and only the label wraps.
                Text(text = label, color = getMineInk(), fontSize = 15.sp, modifier = Modifier.weight(1f))
                // Negative values are red in both layouts.
                Text(text = value, color = if(negative) Color(0xFFD93632) else getMineInk(), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = label, color = getMineInk(), fontSize = 15.sp)
                Text(text = value, color = if(negative) Color(0xFFD93632) else getMineInk(), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
