package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket

private val MineInk = Color(0xFF203444)
private val MineBlue = Color(0xFF4389B7)

// Result card shown after a red packet is claimed: the claim header, the sender row,
// the amounts, the hit or miss status and the close button.
@Composable
fun RedpacketMineResultCard(
    packet: RedpacketMinePacket,
    result: RedpacketMineClaimResult,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(20.dp))
            .padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) takes the free width so the close button sits at the right edge.
            Text("领取结果", fontSize = 20.sp, color = MineInk, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose, modifier = Modifier.size(48.dp)) {
            }
        }
        Spacer(Modifier.height(15.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            MineAvatar(packet.sender.displayName, packet.sender.avatarUrl, packet.sender.avatarId)
            Spacer(Modifier.width(10.dp))
            // One line with an ellipsis keeps a long sender name from wrapping the row.
            Text("${packet.sender.displayName}发出的红包", fontSize = 14.sp, color = MineInk, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.height(14.dp))
        Column(
            modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF1F0), RoundedCornerShape(10.dp)).padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("红包总额 ${packet.totalGold} 金币", fontSize = 19.sp, color = MineInk, fontWeight = FontWeight.Bold)
            Text("雷号：${packet.mineDigit}", fontSize = 23.sp, color = Color(0xFFD93632), fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(14.dp))
        Text("本次领取 ${result.shareGold} 金币", fontSize = 25.sp, color = Color(0xFFD93632), fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Column(
            modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF1F0), RoundedCornerShape(10.dp)).padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(if (result.hitMine) "已中雷" else "未中雷", fontSize = 26.sp, color = if (result.hitMine) Color(0xFFD93632) else MineBlue, fontWeight = FontWeight.Bold)
            // Shows the last digit of the share, e.g. 37 gives 7. A negative share would give a
            // negative digit, since Kotlin's % keeps the sign of the dividend.
            Text("${result.shareGold}金币尾数为${result.shareGold % 10}", fontSize = 14.sp, color = Color(0xFFD93632))
        }
        Spacer(Modifier.height(12.dp))
        // Only a positive penalty gets the minus sign and highlight; zero shows as plain "0 金币".
        // The sign is U+2212, not the hyphen-minus that a negative number prints on its own.
        MineResultRow("实际赔付", "${if (result.penaltyGold > 0) "−" else ""}${result.penaltyGold} 金币", highlight = result.penaltyGold > 0)
        // Only a positive net change gets a "+"; a negative value carries its own "-", and zero
        // has no sign. Only a loss is highlighted.
        MineResultRow("净变动", "${if (result.netGold > 0) "+" else ""}${result.netGold} 金币", highlight = result.netGold < 0)
        // This is the balance carried by the claim result; the caption below warns that it is not
        // the current wallet balance.
        MineResultRow("领取后历史余额", "${result.goldBalance} 金币", highlight = false)
        Text("历史余额不代表当前钱包余额", fontSize = 10.sp, color = Color(0xFF8296A8))
        HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = Color(0xFFE6EEF4))
        Text("结果仅本人可见", fontSize = 12.sp, color = Color(0xFF8296A8))
        Spacer(Modifier.height(10.dp))
        // Uses the same onClose as the header icon, so both exits behave the same.
        Button(
            onClick = onClose,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MineBlue)
        ) {
            Text("返回红包列表", fontSize = 13.sp)
        }
    }
}
