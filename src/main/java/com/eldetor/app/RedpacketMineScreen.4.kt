package com.eldetor.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Helpers of the redpacket mine screen: a date formatter,
// validation of the create form values and their error message, and the row of
// quick amount choices with a custom option.

fun mineDetailTime(epochMillis: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(epochMillis))

fun redpacketMineCreateFormValues(total: String, count: String, digit: String): RedpacketMineCreateFormValues? {
    // Each `?: return null` leaves the function as soon as a field fails to parse, so "12.5" for
    // total gives null.
    val values = RedpacketMineCreateFormValues(
        totalGold = total.toLongOrNull() ?: return null,
        packetCount = count.toIntOrNull() ?: return null,
        mineDigit = digit.toIntOrNull() ?: return null,
    )
    return values.takeIf { it.totalGold in 100..1000 && it.packetCount in 2..10 && it.mineDigit in 0..9 }
}

/**
 * Only the first failing field's message is returned, checked in the order total, count, digit.
 * The ranges match redpacketMineCreateFormValues, so this is null exactly when that returns
 * values. For example, total "50" with count "1" gives only the gold message.
 */
fun redpacketMineCreateFormError(total: String, count: String, digit: String): String? = when {
    // A non-numeric entry parses to null, and `!= true` treats that as a failure too.
    total.toLongOrNull()?.let { it in 100..1000 } != true -> "请输入100—1000的整数金币"
    count.toIntOrNull()?.let { it in 2..10 } != true -> "领取人数请输入2—10"
    digit.toIntOrNull()?.let { it in 0..9 } != true -> "雷号请输入0—9"
    else -> null
}

@Composable
private fun MineAmountChoices(
    selected: Long?,
    custom: Boolean,
    onQuick: (Int) -> Unit,
    onCustom: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // These quick amounts lie inside the 100..1000 gold range. None is highlighted while
        // custom is on.
        listOf(100, 200, 300).forEach { amount ->
            val active = !custom && selected == amount.toLong()
            Surface(
                onClick = { onQuick(amount) },
                modifier = Modifier.weight(1f).height(30.dp),
                shape = RoundedCornerShape(7.dp),
                color = if (active) Color(0xFFDCEFFC) else Color(0xFFF1F7FB),
                contentColor = mineInk,
            ) { Box(contentAlignment = Alignment.Center) { Text(amount.toString(), fontSize = 12.sp, fontWeight = FontWeight.SemiBold) } }
        }
        // It shares the equal weight, so all four choices have the same width.
        Surface(
            onClick = onCustom,
            modifier = Modifier.weight(1f).height(30.dp),
            shape = RoundedCornerShape(7.dp),
            color = Color.White,
            contentColor = Color(0xFFE23A31),
            border = BorderStroke(1.dp, Color(0xFFE83F36)),
        ) { }
    }
}
