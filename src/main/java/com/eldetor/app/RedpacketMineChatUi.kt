/*
 * Draws the red packet minesweeper chat screen in Jetpack Compose, plus the bubble, avatar and
 * result card it relies on. RedpacketMineChatContent stacks a header, a gold balance strip, busy
 * and message banners, a lazy list of packet items with one feed ad slot and a footer, and a fixed
 * bottom row of actions. It holds no state: packets, results, clock, busy flags and callbacks all
 * come from the caller, and changes arrive by recomposition. RedpacketMineBubble turns one packet
 * and its claim flags into a mirrored chat bubble with an action label and a merged accessibility
 * description. The top-level helpers turn countdowns and server status or record codes into
 * display text, and the preview builders feed the previews.
 */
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.tooling.preview.Preview
import com.eldetor.app.data.RedpacketMinePublicIdentity
import kotlin.ranges.coerceAtLeast

/**
 * Fixed timestamp stamped on the sample claim result, so previews render the same output on every
 * run.
 */
internal const val PreviewTime = 1799980200000L
/**
 * Shared colors: MineInk is the main text color, MineBlue the accent for buttons and progress, and
 * MineChatBg the background behind the message banner and the packet list.
 */
val MineInk = Color(0xFF203444)
val MineBlue = Color(0xFF4389B7)
val MineChatBg = Color(0xFFF3F8FB)

/**
 * Stateless chat screen. The caller owns every value: balance may be null before it is loaded,
 * busy disables the recover action and is passed down to each packet and the footer, and
 * busyPacketId and pendingPacketId mark which single packet is claiming or awaiting confirmation.
 * feedAd defaults to an empty slot.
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
    // Column order sets the screen: header, balance strip, optional banners, then the list, which
    // takes all remaining height, and finally the bottom buttons.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // Header row, at least 56dp tall, with back on the left, a centered two-line title that
        // takes all free width, and a rules button on the right.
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

        // Balance strip. Padding is applied before and after clip and background, so the outer
        // padding insets the rounded box from the screen edge and the inner padding spaces its
        // content.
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
            // A null balance shows a refresh placeholder instead of a number; weight(1f) with one
            // line and an ellipsis keeps long values from pushing the earn button off the strip.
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

        // A 2dp progress bar appears only while busy and takes no space otherwise.
        if (busy) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = MineBlue
            )
        }
        // A blank or whitespace-only message hides the banner. Longer messages are cut to three
        // lines with an ellipsis.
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
        // Shown only when the caller reports a pending claim, and disabled while busy so a
        // recovery cannot start while another request is running.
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

        // weight(1f) lets the list fill the space between the banners and the bottom row, so the
        // create and records buttons stay visible however many packets there are.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(MineChatBg),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // With no packets the list still holds three items: this placeholder, the ad from the
            // short-list branch below, and the footer.
            if (packets.isEmpty()) {
                item { RedpacketMineEmptyChatItem() }
            }
            // Each packet item is keyed by its id, so packet ids must be unique within the list;
            // LazyColumn rejects duplicate keys.
            packets.forEachIndexed { index, packet ->
                item(key = "packet-${packet.id}") {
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
                    // The two ad branches are exclusive (index 2 exists only when size is three or
                    // more), so this fixed key appears at most once.
                    item(key = "redpacket-mine-feed-ad") { feedAd() }
                }
            }
            // With fewer than three packets the feed ad goes at the end of the list.
            if (packets.size < 3) {
                item(key = "redpacket-mine-feed-ad") { feedAd() }
            }
            // The footer is always the last item and gets the refresh and load-more callbacks plus
            // the busy and hasMore flags.
            item {
                RedpacketMineFooterItem(
                    onRefresh = onRefresh,
                    busy = busy,
                    hasMore = hasMore,
                    onMore = onMore
                )
            }
        }

        // This row sits outside the list, so it stays pinned at the bottom while the packets
        // scroll.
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


/**
 * Chat bubble for one packet. hasResult says a claim result for it is already held, claiming and
 * pending mark the request state, and enabled controls whether the bubble reacts to taps. Own
 * packets are mirrored to the right with the avatar after the bubble.
 */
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
    // A null isSender counts as not mine, so unknown ownership lays the bubble out as someone
    // else's.
    val isMine = p.isSender == true
    // A locally held result marks the packet as claimed even while myClaimed is still false or
    // null.
    val isClaimed = hasResult || p.myClaimed == true
    // When now is zero or negative the clock is treated as unknown and only the status decides;
    // otherwise the packet also counts as finished from the moment now reaches expiresAt.
    val isFinished = p.status != "ACTIVE" || (now > 0L && now >= p.expiresAt)
    // The first matching branch wins, so request state beats ownership, which beats claim and
    // finish state. For example, an expired packet the user sent shows the own-packet label. If
    // isSender or myClaimed is still null, the label asks to check the status instead of offering
    // a claim.
    val actionLabel = when {
        claiming -> "领取中…"
        pending -> "结果待确认 · 继续确认"
        isMine -> "本人发出 · 查看详情"
        isClaimed -> "已领取 · 查看本人结果"
        // An ACTIVE packet past its expiry gets the expired wording directly, since
        // mineStatusLabel would call ACTIVE claimable.
        isFinished -> "${if (p.status == "ACTIVE") "已到期" else mineStatusLabel(p.status)} · 查看详情"
        p.isSender != null && p.myClaimed != null -> "点击领取红包"
        else -> "核对状态"
    }
    // Formats createdAt as hours and minutes in the device's default locale and time zone; a new
    // formatter is built on each recomposition.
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
            // Avatar and gap lead the row for other senders; for own packets they are added after
            // the bubble further down.
            if (!isMine) {
                MineAvatar(p.sender.displayName, p.sender.avatarUrl, p.sender.avatarId)
                Spacer(modifier = Modifier.width(9.dp))
            }
            // weight with fill = false lets the bubble shrink to its content but never exceed
            // 236dp or the width left after the avatar.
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
                // The corner next to the avatar is the small 4dp one, so the bubble points toward
                // its sender on either side.
                val shape = RoundedCornerShape(
                    topStart = if (isMine) 12.dp else 4.dp,
                    topEnd = if (isMine) 4.dp else 12.dp,
                    bottomStart = 12.dp,
                    bottomEnd = 12.dp
                )
                // The clip comes first so the border, gradient and touch ripple all follow the
                // rounded shape. mergeDescendants makes screen readers announce the whole bubble
                // as one element with the description below.
                Column(
                    modifier = Modifier.fillMaxWidth().clip(shape).border(1.dp, Color(0xFFE7B850), shape)
                        .background(Brush.linearGradient(listOf(Color(0xFFF15A4E), Color(0xFFD83F37))))
                        .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                        .semantics(mergeDescendants = true) {
                            // The spoken text repeats sender, total, mine digit and claim counts,
                            // then a state phrase in the same precedence as actionLabel. In the
                            // claimable case penaltyGold is read out both as the required balance
                            // and as the payout on a hit.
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
                                // Example: at 200dp width, font scale 1.0 and a total of 1000, the
                                // summary still stacks, because totalGold >= 1000 alone triggers
                                // the two-line layout.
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
                                            // A 1dp by 18dp translucent white bar separates the
                                            // amount from the mine digit in the single-line
                                            // layout.
                                            Box(modifier = Modifier.padding(horizontal = 8.dp).width(1.dp).height(18.dp).background(Color.White.copy(alpha = .65f)))
                                            Text("雷号 ", color = Color.White, fontSize = 12.sp)
                                            Text("${p.mineDigit}", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }
                                Spacer(modifier = Modifier.height(2.dp))
                                // The count line shows the total shares and claimed over total,
                                // for example "5份 · 已领 3/5".
                                Text("${p.packetCount}份 · 已领 ${p.claimedCount}/${p.packetCount}", color = Color.White, fontSize = 12.sp)
                            }
                        }
                    }
                    // Footer strip with the action label chosen above; weight(1f) keeps the
                    // chevron at the far end.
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
            // Own packets end with a 9dp gap and the avatar; other packets end with an 8dp spacer
            // so the bubble does not touch the right edge.
            if (isMine) {
                Spacer(modifier = Modifier.width(9.dp))
                MineAvatar(p.sender.displayName, p.sender.avatarUrl, p.sender.avatarId)
            } else {
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}



/**
 * 40dp circular avatar drawn in layers: a gradient disc, then either a bundled avatar or an
 * initial, then an optional remote image on top. The Box draws later children over earlier ones,
 * so a loaded URL image covers the fallback.
 */
@Composable
fun MineAvatar(name: String, avatarUrl: String? = null, avatarId: Int? = null) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFFA2D0EC), Color(0xFFD8EBF7))
                ),
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Only ids 1 to 25 map to bundled images through systemAvatarResource; null or any other
        // id falls back to the initial.
        if (avatarId != null && avatarId in 1..25) {
            Image(
                painter = painterResource(id = systemAvatarResource(avatarId)),
                contentDescription = "$name 的头像",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // Uses the first character after trimming, or "?" when the name is empty or whitespace
            // only.
            Text(
                text = name.trim().firstOrNull()?.toString() ?: "?",
                color = MineInk,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Previews skip the Android view and the Glide request entirely, so only the bundled
        // avatar or initial is shown there.
        if (!LocalInspectionMode.current) {
            if (!avatarUrl.isNullOrBlank()) {
                // The ImageView is created once by the factory; update runs again on
                // recomposition, which is why it checks the tag first.
                AndroidView(
                    factory = { context -> ImageView(context) },
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    update = { image ->
                        // The tag holds the URL already loaded, so the same image is not requested again.
                        if (image.tag != avatarUrl) {
                            image.tag = avatarUrl
                            // Transparent placeholder and error drawables let the fallback
                            // underneath show through while loading and when the load fails.
                            Glide.with(image)
                                .load(avatarUrl)
                                .circleCrop()
                                .placeholder(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                .error(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                .into(image)
                        }
                    }
                )
            }
        }
    }
}



// Result card shown after a red packet is claimed: the claim header, the sender row,
// the amounts, the hit or miss status and the close button.
@Composable
fun RedpacketMineResultCard(
    packet: RedpacketMinePacket,
    result: RedpacketMineClaimResult,
    onClose: () -> Unit
) {
    // White rounded card. Packet fields supply the sender and totals, while every amount and the
    // hit flag come from the result as given; the card computes nothing except the last digit of
    // the share.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(20.dp))
            .padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("领取结果", fontSize = 20.sp, color = MineInk, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose, modifier = Modifier.size(48.dp)) {
                redpacketMineCloseIcon()
            }
        }
        Spacer(Modifier.height(15.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            MineAvatar(packet.sender.displayName, packet.sender.avatarUrl, packet.sender.avatarId)
            Spacer(Modifier.width(10.dp))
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
        // The claimed share is shown large and red whether or not the mine was hit.
        Text("本次领取 ${result.shareGold} 金币", fontSize = 25.sp, color = Color(0xFFD93632), fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Column(
            modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF1F0), RoundedCornerShape(10.dp)).padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(if (result.hitMine) "已中雷" else "未中雷", fontSize = 26.sp, color = if (result.hitMine) Color(0xFFD93632) else MineBlue, fontWeight = FontWeight.Bold)
            // Shows the last digit of the share for comparison with the mine digit above; for
            // example a share of 15 prints tail 5. For a negative share, Kotlin's remainder would
            // be negative too.
            Text("${result.shareGold}金币尾数为${result.shareGold % 10}", fontSize = 14.sp, color = Color(0xFFD93632))
        }
        Spacer(Modifier.height(12.dp))
        // A positive payout gets a minus sign (U+2212) and red highlight; zero prints as "0 金币"
        // unhighlighted.
        MineResultRow("实际赔付", "${if (result.penaltyGold > 0) "−" else ""}${result.penaltyGold} 金币", highlight = result.penaltyGold > 0)
        // Positive net change gets an explicit plus; a negative value already carries its own
        // hyphen from toString and is the only case highlighted.
        MineResultRow("净变动", "${if (result.netGold > 0) "+" else ""}${result.netGold} 金币", highlight = result.netGold < 0)
        // Shows the balance recorded with this claim; the note below says it is not the current
        // wallet balance.
        MineResultRow("领取后历史余额", "${result.goldBalance} 金币", highlight = false)
        Text("历史余额不代表当前钱包余额", fontSize = 10.sp, color = Color(0xFF8296A8))
        HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = Color(0xFFE6EEF4))
        Text("结果仅本人可见", fontSize = 12.sp, color = Color(0xFF8296A8))
        Spacer(Modifier.height(10.dp))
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


// Draws one label and value row for the mine screen, stacking label and value in a column
// when the width is narrow, the font scale is large or the value is long.
@Composable
private fun MineResultRow(label: String, value: String, highlight: Boolean) {
    // Stacks label over value when any one of three conditions holds, otherwise puts them on one
    // row with the value at the end.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(vertical = 7.dp, horizontal = 0.dp)) {
        val compact = maxWidth < 280.dp
        // The font scale is only read when the width alone does not force the column layout
        val largeFont = !compact && LocalDensity.current.fontScale > 1.15f
        // Counts characters of the full value text, including the unit. For example, "−195 金币" has
        // 7 characters, so it stays on one row at 300dp width and normal font scale.
        val long = value.length > 14
        val stack = compact || largeFont || long
        
        if (!stack) {
            Row(verticalAlignment = Alignment.Top) {
                Text(text = label, color = MineInk, fontSize = 15.sp, modifier = Modifier.weight(1f))
                Text(text = value, color = if(highlight) Color(0xFFD93632) else MineInk, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = label, color = MineInk, fontSize = 15.sp)
                Text(text = value, color = if(highlight) Color(0xFFD93632) else MineInk, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}


/**
 * Formats the time left as HH:MM:SS from milliseconds, truncating partial seconds. Example:
 * 3,723,500 ms left gives 3723 s and "01:02:03". Past expiry clamps to "00:00:00". Hours do not
 * wrap at 24, so 100 hours prints as "100:00:00". A now of zero or less returns the awaiting-sync
 * text.
 */
fun mineCountdown(expiresAt: Long, now: Long): String = if (now <= 0) "待校时" else ((expiresAt - now).coerceAtLeast(0) / 1000).let { seconds -> "${(seconds / 3600).toString().padStart(2, '0')}:${(seconds / 60 % 60).toString().padStart(2, '0')}:${(seconds % 60).toString().padStart(2, '0')}" }

/**
 * Maps server status codes to display text; any code not listed falls back to the
 * pending-confirmation label.
 */
fun mineStatusLabel(value: String): String = when (value) { "FINISHED" -> "已领完"; "EXPIRED" -> "已到期"; "PENDING" -> "退款处理中"; "REFUNDED" -> "退款完成"; "NONE" -> "未退款"; "ACTIVE" -> "领取中"; else -> "状态待确认" }

/**
 * Maps a ledger record type to its label. For PENALTY the sign of delta decides the direction: a
 * positive delta is a payout received, and zero or negative is a payout made after hitting a mine.
 * Unknown types get a generic bill label.
 */
fun mineRecordLabel(type: String, delta: Long): String = when (type) { "CREATE" -> "发包支出"; "CLAIM" -> "领取收入"; "PENALTY" -> if (delta > 0) "收到赔付" else "中雷赔付"; "REFUND" -> "到期退款"; else -> "账单" }

/**
 * Full chat screen preview built from redpacketMineChatPreviewContent.
 */
@Preview
@Composable
fun RedpacketMineChatPreview() { MaterialTheme { redpacketMineChatPreviewContent() } }

/**
 * Renders the result preview by passing redpacketMineLazyColumnContent directly as the LazyColumn
 * content.
 */
@Preview
@Composable
fun RedpacketMineResultPreview() { MaterialTheme { LazyColumn(content = redpacketMineLazyColumnContent) } }

/**
 * The narrow and large-font previews reuse the chat preview at 320dp width and font scale 1.3,
 * which is above the 1.15 threshold the bubble checks.
 */
@Preview(widthDp = 320) @Composable fun RedpacketMineChatNarrowPreview() = RedpacketMineChatPreview()

@Preview(fontScale = 1.3f) @Composable fun RedpacketMineChatLargeFontPreview() = RedpacketMineChatPreview()

/**
 * Builds a sample ACTIVE packet. The sender name is "我" for own packets and otherwise depends on
 * the id, and id "3" gets different claim figures from the others: with count 5, id "3" yields 1
 * and 4, every other id 3 and 2. The 195 * gold / 100 value uses integer division, so gold 30
 * gives 58.
 */
internal fun previewPacket(id: String, gold: Long, count: Int, digit: Int, own: Boolean, claimed: Boolean) = RedpacketMinePacket(id, RedpacketMinePublicIdentity(if (own) "我" else if (id == "1") "小林" else "阿泽"), gold, count, if (id == "3") 1 else 3, count - if (id == "3") 1 else 3, digit, 195 * gold / 100, "v1", "ACTIVE", 1799979600000, 1799986800000, own, claimed)

/**
 * Fixed sample claim result stamped with PreviewTime.
 */
internal fun previewResult() = RedpacketMineClaimResult("sample", "1", "sample", 15, true, 195, -180, 1020, "SUCCESS", "v1", PreviewTime)

/**
 * Placeholder shown as the only packet row when the list is empty.
 */
@Composable
private fun RedpacketMineEmptyChatItem() {
    Text("暂无红包，点下方派红包", color = Color(0xFF8196A9), fontSize = 13.sp, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
}

/**
 * Builds the packet row with redpacketMineItem and runs the returned content on this LazyItemScope
 * receiver, passing every argument through unchanged.
 */
@Composable
private fun LazyItemScope.RedpacketMinePacketItem(packet: RedpacketMinePacket, results: Map<String, RedpacketMineClaimResult>, now: Long, busyPacketId: String?, pendingPacketId: String?, busy: Boolean, onPacket: (RedpacketMinePacket) -> Unit) =
    redpacketMineItem(packet, results, now, busyPacketId, pendingPacketId, busy, onPacket)(this)

/**
 * Same pattern for the footer: redpacketMineRefreshFooter builds the content, which is then
 * invoked with the current item scope.
 */
@Composable
private fun LazyItemScope.RedpacketMineFooterItem(onRefresh: () -> Unit, busy: Boolean, hasMore: Boolean, onMore: () -> Unit) =
    redpacketMineRefreshFooter(onRefresh, busy, hasMore, onMore)(this)
