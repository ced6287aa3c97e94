package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.RedpacketMinePacket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val MineInk = Color(0xFF203444)
@Composable
fun RedpacketMineBubble(
    p: RedpacketMinePacket,
    hasResult: Boolean,
    now: Long,
    claiming: Boolean,
    pending: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // A null isSender counts as not mine, so the packet is laid out as someone else's, with the
    // avatar at the start.
    val isMine = p.isSender == true
    val isClaimed = hasResult || p.myClaimed == true
    // A now of 0 or less skips the expiry check, so only a status other than "ACTIVE" ends the
    // packet. Expiry is reached when now equals expiresAt.
    val isFinished = p.status != "ACTIVE" || (now > 0L && now >= p.expiresAt)
    // Order sets precedence: an in-flight claim beats a pending result, which beats own, claimed
    // and finished. The claim prompt shows only when isSender and myClaimed are both known; if
    // either is null the label asks to check status.
    val actionLabel = when {
        claiming -> "领取中…"
        pending -> "结果待确认 · 继续确认"
        isMine -> "本人发出 · 查看详情"
        isClaimed -> "已领取 · 查看本人结果"
        // A finished packet still marked "ACTIVE" can only have passed expiresAt, so it reads as
        // expired rather than by status.
        isFinished -> "${if (p.status == "ACTIVE") "已到期" else mineStatusLabel(p.status)} · 查看详情"
        p.isSender != null && p.myClaimed != null -> "点击领取红包"
        else -> "核对状态"
    }
    // createdAt is read as epoch milliseconds and shown in the device's default locale and time
    // zone.
    val timeLabel = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(p.createdAt))
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = timeLabel,
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .background(Color(0xFFE1ECF4), RoundedCornerShape(12.dp)).padding(horizontal = 11.dp, vertical = 3.dp),
            color = Color(0xFF758CA1),
            fontSize = 11.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            if (!isMine) {
                MineAvatar(p.sender.displayName, p.sender.avatarUrl, p.sender.avatarId)
                Spacer(modifier = Modifier.width(9.dp))
            }
            // fill = false lets the bubble shrink to its content instead of taking the whole row,
            // and it never grows past 236dp.
            Column(
                modifier = Modifier.weight(1f, fill = false).widthIn(max = 236.dp),
                horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
            ) {
                Text(
                    text = if (isMine) "我" else p.sender.displayName,
                    color = MineInk,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(bottom = 5.dp)
                )
                // The sharper 4dp corner sits on the top corner next to the avatar: start for
                // others, end for own packets.
                val shape = RoundedCornerShape(
                    topStart = if (isMine) 12.dp else 4.dp,
                    topEnd = if (isMine) 4.dp else 12.dp,
                    bottomStart = 12.dp,
                    bottomEnd = 12.dp
                )
                // clip comes first so the border, gradient and click ripple all follow the rounded
                // shape.
                Column(
                    modifier = Modifier.fillMaxWidth().clip(shape).border(1.dp, Color(0xFFE7B850), shape)
                        .background(Brush.linearGradient(listOf(Color(0xFFF15A4E), Color(0xFFD83F37))))
                        .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                        .semantics(mergeDescendants = true) {
                            contentDescription = "${p.sender.displayName}发出的红包，总额${p.totalGold}金币，" +
                                "雷号${p.mineDigit}，${p.packetCount}份已领${p.claimedCount}份，" +
                                when {
                                    claiming -> "领取中"
                                    pending -> "结果待确认，点击继续确认"
                                    isMine -> "本人发出，点击查看详情"
                                    isClaimed -> "已领取，双击查看本人结果"
                                    isFinished -> "已结束，点击查看详情"
                                    else -> "点击直接领取，需余额${p.penaltyGold}金币，中雷赔${p.penaltyGold}金币"
                                }
                        }
                ) {
                    Column(modifier = Modifier.padding(horizontal = 9.dp, vertical = 8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier.width(34.dp).height(40.dp)
                                    .background(Brush.verticalGradient(listOf(Color(0xFFF55340), Color(0xFFD92B25))), RoundedCornerShape(5.dp))
                                    .border(1.dp, Color(0xFFFF7962), RoundedCornerShape(5.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is decorative; the merged description above already
                                // covers the bubble.
                                Icon(Icons.Outlined.MailOutline, contentDescription = null, modifier = Modifier.size(28.dp), tint = Color(0xFFEF8A61))
                                Box(
                                    modifier = Modifier.size(13.dp).background(Color(0xFFFFCB58), CircleShape)
                                        .border(1.dp, Color(0xFFFFE08D), CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text("金", color = Color(0xFFCC871F), fontSize = 6.sp)
                                }
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                                    // Narrow width, large font scale or a large amount stack the summary in two lines
                                    if (maxWidth < 170.dp || LocalDensity.current.fontScale > 1.15f || p.totalGold >= 1000L) {
                                        Column {
                                            Text("${p.totalGold} 金币", color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
                                            Text("雷号 ${p.mineDigit}", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                                        }
                                    } else {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text("${p.totalGold}", color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
                                            Text("金币", color = Color.White, fontSize = 12.sp)
                                            Box(modifier = Modifier.padding(horizontal = 8.dp).width(1.dp).height(18.dp).background(Color.White.copy(alpha = .65f)))
                                            Text("雷号 ", color = Color.White, fontSize = 12.sp)
                                            Text("${p.mineDigit}", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }
                                Spacer(modifier = Modifier.height(2.dp))
                                // For example, 5 packets with 2 claimed reads "5份 · 已领 2/5".
                                Text("${p.packetCount}份 · 已领 ${p.claimedCount}/${p.packetCount}", color = Color.White, fontSize = 12.sp)
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().background(Color(0xFFFFE7B4)).padding(horizontal = 11.dp, vertical = 7.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = actionLabel,
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF9A5518),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text("›", color = Color(0xFF9A5518), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Own packets put the avatar after the bubble. Others get an 8dp trailing gap, so the
            // bubble never touches the end edge.
            if (isMine) {
                Spacer(modifier = Modifier.width(9.dp))
                MineAvatar(p.sender.displayName, p.sender.avatarUrl, p.sender.avatarId)
            } else {
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}
