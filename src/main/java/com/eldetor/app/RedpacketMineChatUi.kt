package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket

private const val PreviewTime = 1799980200000L
val MineInk = Color(0xFF203444)
val MineBlue = Color(0xFF4389B7)
val MineChatBg = Color(0xFFF3F8FB)

/**
 * A stateless screen. Every value comes from the caller, and every action goes back through a
 * callback. Nothing here changes state.
 */
@Composable
fun RedpacketMineChatContent(
    packets: List<RedpacketMinePacket>,
    results: Map<String, RedpacketMineClaimResult>,
    balance: Long?,
    now: Long,
    busyPacketId: String?,
    pendingPacketId: String?,
    busy: Boolean,
    message: String,
    hasPending: Boolean,
    hasMore: Boolean,
    onPacket: (RedpacketMinePacket) -> Unit,
    onBack: () -> Unit,
    onRules: () -> Unit,
    onEarn: () -> Unit,
    onCreate: () -> Unit,
    onRecords: () -> Unit,
    onRefresh: () -> Unit,
    onRecover: () -> Unit,
    onMore: () -> Unit,
    feedAd: @Composable () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = "返回"
                )
            }
            // weight(1f) lets the title column take the space between the back and rules buttons,
            // which centres the title.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "红包扫雷",
                    color = MineInk,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(text = "活动消息", color = Color(0xFF8196A9), fontSize = 11.sp)
            }
            TextButton(onClick = onRules) { Text("规则") }
        }

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFE8F3FB))
                .padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .background(Color(0xFFFFC849), CircleShape)
                    .border(2.dp, Color(0xFFFFDC80), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "金", color = Color(0xFFB97A16), fontSize = 10.sp)
            }
            Spacer(modifier = Modifier.width(7.dp))
            Text(
                text = "我的金币  ${balance?.toString() ?: "待刷新"}",
                color = MineInk,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Button(
                onClick = onEarn,
                modifier = Modifier.height(30.dp),
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MineBlue),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
            ) {
                Text(text = "＋ 金币不够？", fontSize = 12.sp)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The 2dp progress bar appears only while busy. It sits above the message so the rows
        // below shift by a fixed amount.
        if (busy) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = MineBlue
            )
        }
        // A blank or whitespace-only message hides the row. Long messages are cut to three lines.
        if (message.isNotBlank()) {
            Text(
                text = message,
                color = MineInk,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MineChatBg)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (hasPending) {
            OutlinedButton(
                onClick = onRecover,
                enabled = !busy,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Text("恢复拆开点击")
            }
        }

        // weight(1f) gives the list only the height left after the header, banner and status rows.
        // This keeps the bottom buttons on screen however long the list grows.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(MineChatBg),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The empty-state item is added in place of packets, not in place of the ad or the
            // footer.
            if (packets.isEmpty()) {
                item { RedpacketMineEmptyChatItem() }
            }
            packets.forEachIndexed { index, packet ->
                item(key = "packet-${packet.id}") {
                    // Every item gets the whole results map and the shared busy and pending ids,
                    // so each packet works out its own state.
                    RedpacketMinePacketItem(
                        packet = packet,
                        results = results,
                        now = now,
                        busyPacketId = busyPacketId,
                        pendingPacketId = pendingPacketId,
                        busy = busy,
                        onPacket = onPacket
                    )
                }
                // The feed ad goes after the third packet.
                if (index == 2) {
                    // LazyColumn keys must be unique, and this key is shared with the trailing ad
                    // item. Only one of the two ever runs: index 2 exists only when there are at
                    // least three packets, and the trailing branch needs fewer than three.
                    item(key = "redpacket-mine-feed-ad") { feedAd() }
                }
            }
            // With fewer than three packets the feed ad goes at the end of the list.
            if (packets.size < 3) {
                // With an empty list the ad still shows, after the empty-state item and before the
                // footer.
                item(key = "redpacket-mine-feed-ad") { feedAd() }
            }
            // The footer is always the last item, whether or not there are packets or more pages.
            item {
                RedpacketMineFooterItem(
                    onRefresh = onRefresh,
                    busy = busy,
                    hasMore = hasMore,
                    onMore = onMore
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onCreate,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF23E34)),
                contentPadding = PaddingValues(8.dp)
            ) {
                Text("派红包（0元免费）", maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Button(
                onClick = onRecords,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE3F1FB), contentColor = MineBlue),
                contentPadding = PaddingValues(8.dp)
            ) {
                Text("我的记录", maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
